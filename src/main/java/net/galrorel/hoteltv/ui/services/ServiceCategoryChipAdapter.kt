/*
 * Each chip is a plain string, so the text shown is also the value the click reports. submitList
 * swaps in the list and rebinds every chip.
 */
package net.galrorel.hoteltv.ui.services

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.databinding.ItemServiceCategoryChipBinding

/**
 * Category chips above the product grid ("All" first); a click passes the chip's name on.
 */
class ServiceCategoryChipAdapter(
    private val onCategoryClick: (String) -> Unit
) : RecyclerView.Adapter<ServiceCategoryChipAdapter.ViewHolder>() {

    private var categories: List<String> = emptyList()

    inner class ViewHolder(val binding: ItemServiceCategoryChipBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<String>) {
        categories = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemServiceCategoryChipBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.binding.chipText.text = category
        // Makes the chip reachable with a remote's D-pad.
        holder.binding.root.isFocusable = true
        // The callback gets the exact string shown on the chip.
        holder.binding.root.setOnClickListener { onCategoryClick(category) }
    }
}
