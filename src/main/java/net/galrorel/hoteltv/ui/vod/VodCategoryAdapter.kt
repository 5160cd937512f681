/*
 * Shows VOD categories as focusable TV cards in a RecyclerView and calls back with the category
 * that is clicked. ListAdapter diffs each submitted list with DiffCallback, which matches rows by
 * id and rebinds a row when equality reports a change. onBindViewHolder fills in the name, count
 * and logo, while each ViewHolder sets up its click and focus handlers once, when it is created.
 */
package net.galrorel.hoteltv.ui.vod

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.models.VodCategory

class VodCategoryAdapter(
    private val onCategoryClick: (VodCategory) -> Unit
) : ListAdapter<VodCategory, VodCategoryAdapter.ViewHolder>(DiffCallback()) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: CardView = itemView.findViewById(R.id.categoryCard)
        val image: ImageView = itemView.findViewById(R.id.categoryImage)
        val name: TextView = itemView.findViewById(R.id.categoryName)
        val count: TextView = itemView.findViewById(R.id.itemCount)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while a row is being removed or is not yet laid
                // out, so the check keeps getItem from getting an invalid index.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onCategoryClick(getItem(pos))
                }
            }

            // On focus the card grows by 8% over 150 ms and its elevation rises from 4 to 16, and
            // losing focus undoes both.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                // Scale up on focus
                val scale = if (hasFocus) 1.08f else 1f
                v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()

                // Change elevation
                card.cardElevation = if (hasFocus) 16f else 4f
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
        // Subcategories take precedence over content: subcategories 3 with contentCount 40 shows
        // "3 items", and subcategories 0 shows "40 items".
        holder.count.text = "${if (item.subcategories > 0) item.subcategories else item.contentCount} items"

        if (!item.logo.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(item.logo)
                .placeholder(R.drawable.ic_movies)
                .into(holder.image)
        } else {
            // A recycled card drops the previous category's logo, loaded or still loading.
            Glide.with(holder.itemView).clear(holder.image)
            holder.image.setImageResource(R.drawable.ic_movies)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<VodCategory>() {
        /**
         * Identity rests on id alone, so a renamed category with the same id is updated in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: VodCategory, newItem: VodCategory) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: VodCategory, newItem: VodCategory) = oldItem == newItem
    }
}
