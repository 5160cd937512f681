/*
 * Lists stream categories with name, channel count and logo, and marks one selected position
 * through the view's selected state. Both a click and a focus gain set the selection, rebind every
 * row and pass the category and its position to onCategoryClick. Moving focus down the list
 * therefore reports each category it reaches. Stable ids from the category ID let RecyclerView
 * match rows across those full rebinds.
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
import net.galrorel.hoteltv.api.StreamCategory

class StreamCategoryAdapter(
    private val onCategoryClick: (StreamCategory, Int) -> Unit
) : ListAdapter<StreamCategory, StreamCategoryAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Starts at 0, so the first category is marked selected before any interaction.
     */
    private var selectedPosition: Int = 0

    init {
        // Stable ids keep each row's view, and the focus on it, through the full refreshes below.
        setHasStableIds(true)
    }

    /**
     * Each category's ID must be unique in the list, since RecyclerView treats equal ids as the
     * same row.
     */
    override fun getItemId(position: Int): Long = getItem(position).ID.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = getItem(position)
        holder.name.text = category.Name
        // channels is read without a null check, so every category must carry a non-null list.
        holder.count.text = "${category.channels.size}"

        // On bind only the stored selection decides this, so after a refresh a row is marked only
        // if it is the selected one.
        holder.itemView.isSelected = position == selectedPosition
        
        if (!category.ColumnPic.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(category.ColumnPic)
                .placeholder(R.drawable.ic_live_tv)
                .into(holder.logo)
        } else {
            holder.logo.setImageResource(R.drawable.ic_live_tv)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.categoryLogo)
        val name: TextView = itemView.findViewById(R.id.categoryName)
        val count: TextView = itemView.findViewById(R.id.channelCount)
        
        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    selectedPosition = pos
                    notifyDataSetChanged()
                    onCategoryClick(getItem(pos), pos)
                }
            }
            itemView.setOnFocusChangeListener { v, hasFocus ->
                v.isSelected = hasFocus
                val pos = bindingAdapterPosition
                // Runs on every focus gain, even for the row already selected, so onCategoryClick
                // can fire more than once for the same category.
                if (hasFocus && pos != RecyclerView.NO_POSITION) {
                    selectedPosition = pos
                    notifyDataSetChanged()
                    onCategoryClick(getItem(pos), pos)
                }
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<StreamCategory>() {
        /**
         * Rows match by ID and are redrawn when equals finds any other difference.
         */
        override fun areItemsTheSame(oldItem: StreamCategory, newItem: StreamCategory) = oldItem.ID == newItem.ID
        override fun areContentsTheSame(oldItem: StreamCategory, newItem: StreamCategory) = oldItem == newItem
    }
}
