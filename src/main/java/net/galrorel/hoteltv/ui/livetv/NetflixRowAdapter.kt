/*
 * Shows a vertical list of categories, each as a titled row holding a horizontal list of its
 * channels. submitList replaces the categories, drops every cached row adapter and redraws
 * everything. onBindViewHolder then gives each row position one channel adapter, which later binds
 * reuse until the next submitList. Channel clicks from every row go to the single onChannelClick
 * passed in.
 */
package net.galrorel.hoteltv.ui.livetv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.QhdChannel
import net.galrorel.hoteltv.api.QhdChannelCategory

class NetflixRowAdapter(
    private val onChannelClick: (QhdChannel) -> Unit
) : RecyclerView.Adapter<NetflixRowAdapter.RowViewHolder>() {

    private var categories: List<QhdChannelCategory> = emptyList()
    /**
     * Keyed by row position rather than by category, so a cached adapter only matches its row
     * while categories stays the same; submitList clears it for that reason.
     */
    private val channelAdapters = mutableMapOf<Int, QhdChannelAdapter>()

    fun submitList(list: List<QhdChannelCategory>) {
        categories = list
        channelAdapters.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_netflix_row, parent, false)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val category = categories[position]
        // A category named Movies with 5 channels shows "Movies (5)"; null channels shows 0.
        holder.rowTitle.text = "${category.Name} (${category.channels?.size ?: 0})"

        // A recycled row holder bound to the same position gets back the same channel adapter
        // instead of a new one.
        val channelAdapter = channelAdapters.getOrPut(position) {
            QhdChannelAdapter(onChannelClick)
        }
        
        holder.rowRecyclerView.adapter = channelAdapter
        channelAdapter.submitList(category.channels ?: emptyList())
    }

    override fun getItemCount() = categories.size

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowTitle: TextView = itemView.findViewById(R.id.rowTitle)
        val rowRecyclerView: RecyclerView = itemView.findViewById(R.id.rowRecyclerView)

        init {
            rowRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            rowRecyclerView.setHasFixedSize(true)
            // The row list itself takes no focus, so focus goes to its channel items rather than
            // to the list.
            rowRecyclerView.isFocusable = false
            rowRecyclerView.isNestedScrollingEnabled = false
        }
    }
}
