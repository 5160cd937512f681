/*
 * Shows VOD categories as focusable cards, feeding list changes through DiffUtil so only changed
 * cards are redrawn. Cards are matched by id and redrawn when equals reports a difference. Each
 * card reports clicks to onCategoryClick, marks itself selected and scales up while focused, and
 * shows the category logo through Glide or a default icon.
 */
package net.galrorel.hoteltv.ui.vod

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
import net.galrorel.hoteltv.api.QhdVodCategory

class QhdVodCategoryAdapter(
    private val onCategoryClick: (QhdVodCategory) -> Unit
) : ListAdapter<QhdVodCategory, QhdVodCategoryAdapter.ViewHolder>(DiffCallback()) {

    class DiffCallback : DiffUtil.ItemCallback<QhdVodCategory>() {
        override fun areItemsTheSame(oldItem: QhdVodCategory, newItem: QhdVodCategory) =
            oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: QhdVodCategory, newItem: QhdVodCategory) =
            oldItem == newItem
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.categoryImage)
        val name: TextView = itemView.findViewById(R.id.categoryName)
        val count: TextView = itemView.findViewById(R.id.itemCount)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            itemView.setOnClickListener {
                // The position is read at click time, so it matches the current list.
                val pos = bindingAdapterPosition
                // While an item is being removed the holder can report NO_POSITION, and calling
                // getItem with it would throw.
                if (pos != RecyclerView.NO_POSITION) {
                    onCategoryClick(getItem(pos))
                }
            }

            itemView.setOnFocusChangeListener { view, hasFocus ->
                view.isSelected = hasFocus
                // A focused card grows to 1.08 times its size over 150 ms and returns to 1.0 when
                // focus leaves.
                val scale = if (hasFocus) 1.08f else 1.0f
                view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.name
        // A content_count of 5 shows as "5 items".
        holder.count.text = "${item.content_count} items"

        if (!item.logo.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(item.logo)
                .placeholder(R.drawable.ic_movies)
                .into(holder.icon)
        } else {
            // Setting the icon here also replaces a logo left behind when this view holder is
            // reused for another category.
            holder.icon.setImageResource(R.drawable.ic_movies)
        }
    }
}
