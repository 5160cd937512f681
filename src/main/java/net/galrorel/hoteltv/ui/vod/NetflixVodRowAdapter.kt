/*
 * Shows a vertical list of titled rows, each holding a horizontal nested list of VOD items.
 * submitList replaces all rows and drops every cached item adapter. On bind, each row gets a title
 * from its category name and item count, then reuses or creates the item adapter cached for its
 * position and hands it that row's items. Item clicks from any row go to the same onItemClick
 * callback.
 */
package net.galrorel.hoteltv.ui.vod

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.QhdVodItem

class NetflixVodRowAdapter(
    private val onItemClick: (QhdVodItem) -> Unit
) : RecyclerView.Adapter<NetflixVodRowAdapter.RowViewHolder>() {

    private var rows = listOf<VodRow>()
    /**
     * Item adapters cached by row position, so rebinding a row reuses its adapter instead of
     * creating a new one.
     */
    private val itemAdapters = mutableMapOf<Int, NetflixVodItemAdapter>()

    fun submitList(list: List<VodRow>) {
        rows = list
        // Positions may now belong to different rows, so cached adapters are dropped and rebuilt
        // on the next bind.
        itemAdapters.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_netflix_row, parent, false)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = rows[position]
        // For a category named Movies with 12 items, the title reads "Movies (12)".
        holder.rowTitle.text = "${row.category.name} (${row.items.size})"

        // Create or reuse item adapter for this row
        val itemAdapter = itemAdapters.getOrPut(position) {
            NetflixVodItemAdapter(onItemClick)
        }
        holder.rowRecyclerView.adapter = itemAdapter
        itemAdapter.submitList(row.items)
    }

    override fun getItemCount(): Int = rows.size

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowTitle: TextView = itemView.findViewById(R.id.rowTitle)
        val rowRecyclerView: RecyclerView = itemView.findViewById(R.id.rowRecyclerView)

        init {
            val lm = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            rowRecyclerView.layoutManager = lm
            rowRecyclerView.setHasFixedSize(true)
            // The nested list itself takes no focus, so focus moves between the item views inside
            // it.
            rowRecyclerView.isFocusable = false
            rowRecyclerView.isNestedScrollingEnabled = false
        }
    }
}
