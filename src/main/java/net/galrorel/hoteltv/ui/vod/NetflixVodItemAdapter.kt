/*
 * Shows a list of QhdVodItem as poster cards in a RecyclerView and reports a clicked item through
 * the constructor callback. ListAdapter computes list changes with DiffCallback, matching rows by
 * ID and then comparing whole items with equals. Each ViewHolder looks up its views once and sets
 * its click and focus listeners in init, so binding only fills in text and the poster. A focused
 * card is scaled up, raised and given a different title color.
 */
package net.galrorel.hoteltv.ui.vod

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.QhdVodItem

class NetflixVodItemAdapter(
    private val onItemClick: (QhdVodItem) -> Unit
) : ListAdapter<QhdVodItem, NetflixVodItemAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_netflix_vod, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.Name
        // Year may be null, and an empty string clears any year left from the holder's previous
        // item.
        holder.year.text = item.Year ?: ""

        // An item with no KeyPicture gets the ic_movies image, which is also shown as Glide's
        // placeholder while a real poster loads.
        if (!item.KeyPicture.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(item.KeyPicture)
                .placeholder(R.drawable.ic_movies)
                .into(holder.poster)
        } else {
            // A load still pending for the holder's previous item must not overwrite the placeholder.
            Glide.with(holder.itemView).clear(holder.poster)
            holder.poster.setImageResource(R.drawable.ic_movies)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val poster: ImageView = itemView.findViewById(R.id.posterImage)
        val title: TextView = itemView.findViewById(R.id.titleText)
        val year: TextView = itemView.findViewById(R.id.yearText)
        val card: CardView = itemView.findViewById(R.id.vodCard)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            itemView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while the holder is being removed or
                // before a pending update is applied, so the check keeps getItem from being called
                // with an invalid index.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))
            }

            // The focus state drives all three changes together: scale 1.12 and elevation 12 when
            // focused, back to 1.0 and 2 when focus leaves, with the title switching between two
            // text colors.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.12f else 1.0f
                v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
                card.cardElevation = if (hasFocus) 12f else 2f
                title.setTextColor(if (hasFocus) 0xFFFFFFFF.toInt() else 0xB0FFFFFF.toInt())
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<QhdVodItem>() {
        /**
         * Matching by ID lets a changed item keep its row, and equals then decides whether that
         * row is rebound.
         */
        override fun areItemsTheSame(oldItem: QhdVodItem, newItem: QhdVodItem) = oldItem.ID == newItem.ID
        override fun areContentsTheSame(oldItem: QhdVodItem, newItem: QhdVodItem) = oldItem == newItem
    }
}
