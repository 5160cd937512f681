/*
 * Shows one category's channels as focusable tiles with a name, a running number and a logo, and
 * reports clicks through onChannelClick. Lists arrive through submitList and are diffed by channel
 * ID. Focus marks a tile as selected and grows it slightly. The number comes from the tile's place
 * in the list, not from the channel.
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
import net.galrorel.hoteltv.api.QhdChannel

class QhdChannelAdapter(
    private val onChannelClick: (QhdChannel) -> Unit
) : ListAdapter<QhdChannel, QhdChannelAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = getItem(position)
        holder.name.text = channel.Name
        // The number is the 1-based list position: the third channel shows "3", and the numbers
        // shift if the list order changes.
        holder.number.text = (position + 1).toString()
        
        // Load channel logo from keyPicture URL
        if (!channel.KeyPicture.isNullOrEmpty()) {
            // Glide shows the same icon as placeholder that the else branch sets for a null or
            // empty KeyPicture.
            Glide.with(holder.itemView)
                .load(channel.KeyPicture)
                .placeholder(R.drawable.ic_live_tv)
                .into(holder.logo)
        } else {
            holder.logo.setImageResource(R.drawable.ic_live_tv)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.channelLogo)
        val name: TextView = itemView.findViewById(R.id.channelName)
        val number: TextView = itemView.findViewById(R.id.channelNumber)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                // Clicks on a holder that is no longer bound to a position are ignored.
                if (pos != RecyclerView.NO_POSITION) {
                    onChannelClick(getItem(pos))
                }
            }
            itemView.setOnFocusChangeListener { v, hasFocus ->
                v.isSelected = hasFocus
                // A focused tile is scaled to 105% over 100 ms and returns to 100% on focus loss;
                // isSelected lets any selected-state styling in the item view follow focus.
                val scale = if (hasFocus) 1.05f else 1.0f
                v.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<QhdChannel>() {
        override fun areItemsTheSame(oldItem: QhdChannel, newItem: QhdChannel) = oldItem.ID == newItem.ID
        override fun areContentsTheSame(oldItem: QhdChannel, newItem: QhdChannel) = oldItem == newItem
    }
}
