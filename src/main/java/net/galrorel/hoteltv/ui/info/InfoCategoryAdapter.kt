/*
 * Lists hotel-info categories as focusable rows showing a title, icon and page count. submitList
 * swaps in the whole list and rebinds every row, and a click hands the row's type string to the
 * callback.
 */
package net.galrorel.hoteltv.ui.info

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.databinding.ItemInfoCategoryBinding

class InfoCategoryAdapter(
    private val onCategoryClick: (String) -> Unit
) : RecyclerView.Adapter<InfoCategoryAdapter.ViewHolder>() {

    private var items: List<InfoCategoryItem> = emptyList()

    inner class ViewHolder(val binding: ItemInfoCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<InfoCategoryItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemInfoCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.categoryName.text = item.title
        holder.binding.categoryIcon.setImageResource(item.iconRes)
        holder.binding.categoryCount.text = item.count.toString()
        // Makes the row reachable with a remote's D-pad.
        holder.binding.root.isFocusable = true
        // The listener captures the item bound now; a later rebind of the same holder replaces it.
        holder.binding.root.setOnClickListener { onCategoryClick(item.type) }
    }
}
