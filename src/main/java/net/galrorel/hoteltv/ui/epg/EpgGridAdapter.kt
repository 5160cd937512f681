/*
 * Renders a program guide as one row per channel, each row a horizontal strip of program blocks
 * rebuilt on every bind. A block's width scales with the program's duration at dpPerHour. Its
 * label shows start and end times, and its colour and alpha depend on whether the program is live,
 * past or upcoming. A click reports the program together with its row's channel id. updateData
 * swaps the whole list and redraws every row.
 */
package net.galrorel.hoteltv.ui.epg

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.models.EpgChannelData
import net.galrorel.hoteltv.models.EpgProgram

class EpgGridAdapter(
    private var channelData: List<EpgChannelData>,
    private val dpPerHour: Int = 200,
    private val onProgramClick: (EpgProgram, Int) -> Unit
) : RecyclerView.Adapter<EpgGridAdapter.ViewHolder>() {

    companion object {
        /**
         * Shared by every adapter instance. Locale.getDefault() is read once, when the companion
         * is first loaded, so a later locale change leaves the clock format as it was.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programsContainer: LinearLayout = itemView.findViewById(R.id.programsContainer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_epg_channel_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each adapter position is one channel, and its programmes are laid out left to right in
        // list order.
        val data = channelData[position]
        val inflater = LayoutInflater.from(holder.itemView.context)
        val density = holder.itemView.resources.displayMetrics.density

        // Clear previous program views
        holder.programsContainer.removeAllViews()

        // Add program blocks
        for (program in data.programmes) {
            // Inflated with attachToRoot false, so the layout params set below can replace the
            // inflated ones before addView attaches the block.
            val blockView = inflater.inflate(
                R.layout.item_epg_program_block,
                holder.programsContainer,
                false
            )

            val container = blockView.findViewById<View>(R.id.programBlock)
            val titleText = blockView.findViewById<TextView>(R.id.programTitle)
            val timeText = blockView.findViewById<TextView>(R.id.programTime)
            val progressBar = blockView.findViewById<ProgressBar>(R.id.programProgress)

            // Width proportional to duration
            val hours = program.getDurationMs().toFloat() / (60 * 60 * 1000)
            // For example, a 30-minute program at 200 dp per hour gives 0.5 × 200 = 100dp. A
            // 10-minute program gives about 33dp and is raised to 60dp so its title stays
            // readable.
            val widthDp = (hours * dpPerHour).coerceAtLeast(60f) // min 60dp
            // At density 2.0, 100dp becomes 200px. toInt truncates any fraction.
            val widthPx = (widthDp * density).toInt()

            // MATCH_PARENT height makes every block fill the row's height whatever its content.
            val params = LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT)
            blockView.layoutParams = params

            titleText.text = program.title

            // Time label
            val startStr = try {
                timeFormat.format(Date(program.startTimeMs))
            } catch (e: Exception) { "--:--" }

            val endStr = try {
                timeFormat.format(Date(program.endTimeMs))
            } catch (e: Exception) { "--:--" }

            timeText.text = "$startStr - $endStr"

            // Background based on state
            val bgColor = when {
                // Live is tested before past, so a program reporting both gets the live colour.
                program.isLive() -> Color.parseColor("#5C4E2E")
                program.isPast() -> Color.parseColor("#2A2A2A")
                else -> Color.parseColor("#3A3A3A")
            }
            container.setBackgroundColor(bgColor)

            // Show progress bar on live program
            if (program.isLive()) {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = program.getProgressPercent()
            } else {
                progressBar.visibility = View.GONE
            }

            blockView.setOnClickListener {
                // The channel id comes from the row's data, not the program, so the click names
                // the row the block sits in.
                onProgramClick(program, data.channelId)
            }

            // TV focus handling
            blockView.alpha = when {
                program.isLive() -> 1.0f
                program.isPast() -> 0.7f
                else -> 0.5f
            }
            blockView.isFocusable = true
            // On focus loss the listener restores the state colour captured in bgColor for this
            // block.
            container.setOnFocusChangeListener { v, hasFocus ->
                v.setBackgroundColor(if (hasFocus) Color.parseColor("#8A7448") else bgColor)
            }

            holder.programsContainer.addView(blockView)
        }
    }

    override fun getItemCount(): Int = channelData.size

    fun updateData(newData: List<EpgChannelData>) {
        channelData = newData
        // notifyDataSetChanged rebinds every row, so every program block is inflated again.
        notifyDataSetChanged()
    }
}
