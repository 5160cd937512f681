/*
 * Lays out EPG programs as a horizontal timeline in a RecyclerView, sizing each block by its
 * duration and colouring it as live, past or future. onBindViewHolder does all the per-row work:
 * width, time labels, background, live progress, click and focus. Only past and live programs are
 * clickable and focusable, and clicks go to onProgramClick. updatePrograms replaces the whole
 * list, and findCurrentProgramPosition gives a row index to scroll to.
 */
package net.galrorel.hoteltv.ui.player

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.models.EpgProgram

class EpgTimelineAdapter(
    private var programs: List<EpgProgram>,
    private val onProgramClick: (EpgProgram) -> Unit
) : RecyclerView.Adapter<EpgTimelineAdapter.ViewHolder>() {

    companion object {
        /**
         * Sets the scale for block widths, so a 30-minute program is 100dp before the minimum
         * applies.
         */
        private const val DP_PER_HOUR = 200 // 200dp per hour in timeline
        /**
         * Formats times as 24-hour HH:mm in the device's default time zone.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programBlock: View = itemView.findViewById(R.id.programBlock)
        val programTitle: TextView = itemView.findViewById(R.id.programTitle)
        val programTime: TextView = itemView.findViewById(R.id.programTime)
        val programProgress: ProgressBar = itemView.findViewById(R.id.programProgress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_epg_program_block, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val program = programs[position]
        val context = holder.itemView.context
        val density = context.resources.displayMetrics.density

        // Calculate width in pixels based on duration
        val durationHours = program.getDurationMs().toFloat() / (1000 * 60 * 60)
        // For example, a 15-minute program gives 0.25 h × 200 = 50dp, which is raised to the 80dp
        // floor.
        val widthDp = (durationHours * DP_PER_HOUR).coerceAtLeast(80f) // Minimum 80dp
        // Converts dp to pixels with the screen density, so 80dp at density 2.0 is 160px.
        val widthPx = (widthDp * density).toInt()

        // Set block width
        val params = holder.itemView.layoutParams
        params.width = widthPx
        // Assigning the params again makes the view request a new layout with the changed width.
        holder.itemView.layoutParams = params

        // Set content
        holder.programTitle.text = program.title

        val startTime = try {
            timeFormat.format(Date(program.startTimeMs))
        } catch (e: Exception) { "--:--" }
        val endTime = try {
            timeFormat.format(Date(program.endTimeMs))
        } catch (e: Exception) { "--:--" }
        holder.programTime.text = "$startTime - $endTime"

        // Set background based on state
        val bgColor = when {
            // isLive is tested first, so a program that counts as both live and past gets the live
            // colour.
            program.isLive() -> Color.parseColor("#5C4E2E") // Live - Gold tint
            program.isPast() -> Color.parseColor("#2A2A2A") // Past - Dimmed
            else -> Color.parseColor("#3A3A3A") // Future - Normal
        }
        val backgroundDrawable = holder.programBlock.background
        if (backgroundDrawable is StateListDrawable) {
            holder.programBlock.setBackgroundColor(bgColor)
        } else {
            holder.programBlock.setBackgroundColor(bgColor)
        }

        // Show progress for live programs
        if (program.isLive()) {
            holder.programProgress.visibility = View.VISIBLE
            holder.programProgress.progress = program.getProgressPercent()
        } else {
            holder.programProgress.visibility = View.GONE
        }

        // Click handling
        if (program.isPast() || program.isLive()) {
            holder.itemView.setOnClickListener {
                onProgramClick(program)
            }
            holder.itemView.alpha = if (program.isPast()) 0.7f else 1.0f
        } else {
            // Clears any listener left on a recycled holder, so a future program cannot fire
            // onProgramClick.
            holder.itemView.setOnClickListener(null)
            holder.itemView.alpha = 0.5f
        }

        // Focus handling for D-pad
        holder.itemView.isFocusable = program.isPast() || program.isLive()
        // The gold focus colour overrides the state colour, and losing focus restores the bgColor
        // captured in this bind.
        holder.programBlock.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.setBackgroundColor(Color.parseColor("#8A7448")) // Gold when focused
            } else {
                view.setBackgroundColor(bgColor)
            }
        }
    }

    override fun getItemCount() = programs.size

    fun updatePrograms(newPrograms: List<EpgProgram>) {
        programs = newPrograms
        // Every row is rebound because the change is not diffed.
        notifyDataSetChanged()
    }

    fun findCurrentProgramPosition(): Int {
        // Returns 0 when no program is live, including when the list is empty.
        return programs.indexOfFirst { it.isLive() }.takeIf { it >= 0 } ?: 0
    }
}
