/*
 * Lists channel categories with name, channel count and logo, and tracks one selected category
 * whose row gets a solid highlight color. The selection changes on a click and also whenever a row
 * gains focus. In both cases the old selected row's background is cleared directly through the
 * parent RecyclerView, and onCategoryClick receives the category and its position. No notify call
 * follows a change, so rows off screen pick up the right background only when onBindViewHolder
 * runs for them again.
 */
package net.galrorel.hoteltv.ui.livetv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.QhdChannelCategory

class QhdCategoryAdapter(
    private val onCategoryClick: (QhdChannelCategory, Int) -> Unit
) : ListAdapter<QhdChannelCategory, QhdCategoryAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Starts at 0, so the first category is highlighted before any click or focus.
     */
    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = getItem(position)
        holder.name.text = category.Name
        // Only the number is shown, for example "12"; null channels shows "0".
        holder.count.text = "${category.channels?.size ?: 0}"

        // Highlight selected item with a solid background
        if (position == selectedPosition) {
            // Same color as the focus listener and updateSelection use, so bound and live
            // highlights look alike.
            holder.itemView.setBackgroundColor(0xFF211B14.toInt())
        } else {
            holder.itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }

        // Load category logo from columnPic URL
        if (!category.ColumnPic.isNullOrEmpty()) {
            // Glide shows the placeholder icon while loading; with no ColumnPic the else branch
            // sets that icon directly, replacing whatever image the recycled view held.
            Glide.with(holder.itemView)
                .load(category.ColumnPic)
                .placeholder(R.drawable.ic_live_tv)
                .into(holder.icon)
        } else {
            holder.icon.setImageResource(R.drawable.ic_live_tv)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.categoryLogo)
        val name: TextView = itemView.findViewById(R.id.categoryName)
        val count: TextView = itemView.findViewById(R.id.channelCount)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                // bindingAdapterPosition is NO_POSITION while the holder is not bound to an item,
                // and the click is then dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    updateSelection(pos)
                    onCategoryClick(getItem(pos), pos)
                }
            }
            
            itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Give immediate visual feedback with the highlight background
                    v.setBackgroundColor(0xFF211B14.toInt())
                    val pos = bindingAdapterPosition
                    // Skipping the current selection avoids calling onCategoryClick again when
                    // focus comes back to the row already selected.
                    if (pos != RecyclerView.NO_POSITION && pos != selectedPosition) {
                        // Update selection when focus changes and notify channel list
                        val rv = (v.parent as? RecyclerView)
                        // findViewHolderForAdapterPosition returns null when the old selected row
                        // is off screen; its background is then set by its next bind.
                        rv?.findViewHolderForAdapterPosition(selectedPosition)?.itemView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        
                        selectedPosition = pos
                        onCategoryClick(getItem(pos), pos)
                    }
                } else {
                    // The selected row keeps its highlight after losing focus, so the chosen
                    // category stays marked while focus moves elsewhere.
                    if (bindingAdapterPosition != selectedPosition) {
                        v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    }
                }
            }
        }

        /**
         * Same steps as the focus path, but the click listener calls onCategoryClick itself
         * afterwards, and this also runs when position is already selected.
         */
        private fun updateSelection(position: Int) {
            val rv = (itemView.parent as? RecyclerView)
            rv?.findViewHolderForAdapterPosition(selectedPosition)?.itemView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            selectedPosition = position
            itemView.setBackgroundColor(0xFF211B14.toInt())
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<QhdChannelCategory>() {
        /**
         * Rows match by ID and are redrawn when equals finds any other difference.
         */
        override fun areItemsTheSame(oldItem: QhdChannelCategory, newItem: QhdChannelCategory) = oldItem.ID == newItem.ID
        override fun areContentsTheSame(oldItem: QhdChannelCategory, newItem: QhdChannelCategory) = oldItem == newItem
    }
}
