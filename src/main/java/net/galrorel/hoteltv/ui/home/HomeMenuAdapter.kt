/*
 * Shows the home menu as a row of equal-width cards, each card's width being the parent's measured
 * width divided by the item count. Badge counts kept by menu id and a guest flag are both read in
 * onBindViewHolder. That method locks guest-only items when no guest is present and resets each
 * card to its unfocused style. The focus listener set up in each ViewHolder then enlarges and
 * highlights a card while it has focus.
 */
package net.galrorel.hoteltv.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.models.MenuItem

class HomeMenuAdapter(
    private val items: List<MenuItem>,
    private val onItemClick: (MenuItem) -> Unit
) : RecyclerView.Adapter<HomeMenuAdapter.ViewHolder>() {

    /**
     * Counts are kept across rebinds. Counts above 9 show as "9+", and zero or negative counts
     * hide the badge.
     */
    private val badges = mutableMapOf<Int, Int>() // menuId -> count
    /**
     * Starts true, so guest-only items stay unlocked until setHasGuest(false) is called.
     */
    private var hasGuest: Boolean = true

    fun setBadge(menuId: Int, count: Int) {
        badges[menuId] = count
        // A count for an id not in items is still stored but triggers no redraw. If an id appears
        // twice, only its first position is refreshed.
        val position = items.indexOfFirst { it.id == menuId }
        if (position >= 0) notifyItemChanged(position)
    }

    fun setHasGuest(hasGuest: Boolean) {
        // Redraws only when the flag actually changes.
        if (this.hasGuest != hasGuest) {
            this.hasGuest = hasGuest
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: FrameLayout = itemView.findViewById(R.id.menuCard)
        val icon: ImageView = itemView.findViewById(R.id.menuIcon)
        val title: TextView = itemView.findViewById(R.id.menuTitle)
        val badge: TextView = itemView.findViewById(R.id.badgeCount)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the click follows the holder's current
                // position rather than the one it had when created.
                onItemClick(items[adapterPosition])
            }

            // Focused cards grow to 118% over 160 ms and get full alpha, higher elevation and a
            // larger, lighter title. Losing focus reverts to the values onBindViewHolder sets for
            // unlocked items.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                v.animate().scaleX(if (hasFocus) 1.18f else 1f)
                    .scaleY(if (hasFocus) 1.18f else 1f)
                    .setDuration(160)
                    .start()

                if (hasFocus) {
                    this.card.alpha = 1.0f
                    this.card.elevation = 12f
                    this.title.setTextColor(0xFFE8CD8A.toInt())
                    this.title.textSize = 12f
                } else {
                    this.card.alpha = 0.7f
                    this.card.elevation = 2f
                    this.title.setTextColor(0xCCF3EDE2.toInt())
                    this.title.textSize = 10f
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_menu, parent, false)
        
        val params = view.layoutParams as RecyclerView.LayoutParams
        // For example, a 1920px-wide parent with 8 items gives 240px per card. Integer division
        // drops any remainder.
        params.width = parent.measuredWidth / items.size
        view.layoutParams = params
        
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.title.text = item.title

        // A background of 0 means the item has no background resource.
        if (item.background != 0) {
            holder.card.setBackgroundResource(item.background)
        } else {
            // A recycled card would otherwise keep the previous item's background.
            holder.card.background = null
        }

        // A locked item can't be focused or clicked and is dimmed.
        val isLocked = item.requiresGuest && !hasGuest
        if (isLocked) {
            holder.itemView.isFocusable = false
            holder.itemView.isFocusableInTouchMode = false
            holder.itemView.isClickable = false
            holder.card.alpha = 0.25f
            holder.title.alpha = 0.4f
            holder.title.setTextColor(0x99FFFFFF.toInt())
        } else {
            holder.itemView.isFocusable = true
            holder.itemView.isFocusableInTouchMode = true
            holder.itemView.isClickable = true
            holder.card.alpha = 0.7f
            holder.title.alpha = 1.0f
            holder.title.setTextColor(0xCCF3EDE2.toInt())
        }

        // Resets the focused-state values a recycled view may still carry, so each bound card
        // starts unfocused.
        holder.card.elevation = 2f
        holder.title.textSize = 10f

        val count = badges[item.id] ?: 0
        // Locked items never show a badge, even with a positive count.
        if (count > 0 && !isLocked) {
            holder.badge.text = if (count > 9) "9+" else "$count"
            holder.badge.visibility = View.VISIBLE
        } else {
            holder.badge.visibility = View.GONE
        }
    }

    override fun getItemCount() = items.size
}
