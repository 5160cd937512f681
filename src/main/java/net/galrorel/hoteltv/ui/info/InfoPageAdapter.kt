/*
 * Lists the pages of one hotel-info category as cards with title, text snippet, a fixed info icon
 * and an optional image. submitList swaps in the whole list and rebinds every row, and clicking a
 * card passes its InfoPage to the callback.
 */
package net.galrorel.hoteltv.ui.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ItemInfoPageBinding
import net.galrorel.hoteltv.models.InfoPage

class InfoPageAdapter(
    private val onPageClick: (InfoPage) -> Unit
) : RecyclerView.Adapter<InfoPageAdapter.ViewHolder>() {

    private var pages: List<InfoPage> = emptyList()

    inner class ViewHolder(val binding: ItemInfoPageBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<InfoPage>) {
        pages = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemInfoPageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = pages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = pages[position]
        val binding = holder.binding
        binding.pageTitle.text = page.title
        // A null content shows an empty snippet.
        binding.pageSnippet.text = page.content.orEmpty()
        binding.pageIcon.setImageResource(R.drawable.ic_info)
        // Visibility is set in both branches because holders are reused: a row that hid its image
        // for one page must show it again for the next.
        if (page.image.isNullOrEmpty()) {
            binding.pageImage.visibility = View.GONE
        } else {
            binding.pageImage.visibility = View.VISIBLE
            Glide.with(binding.pageImage).load(page.image).centerCrop().into(binding.pageImage)
        }
        // The click is on pageCard, not the row's root.
        binding.pageCard.setOnClickListener { onPageClick(page) }
    }
}
