package net.galrorel.hoteltv.ui.player

import android.view.View
import java.util.ArrayList
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.databinding.ItemTrackOptionBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.visible
import net.galrorel.hoteltv.utils.visibleIf

class PlayerActivity : BaseLocaleActivity() {

    // --- Data Classes ---
    data class SidebarCategory(val id: Int, val name: String)
    /**
     * isFavorite is in the primary constructor, so changing it also changes equals and hashCode.
     */
    data class SidebarChannel(
        val id: Int,
        val name: String,
        val url: String,
        val logo: String?,
        val categoryId: Int,
        var isFavorite: Boolean = false
    )

    // Static holder for pending channel data
    companion object {
        /**
         * Companion fields outlive any one activity instance and keep their lists until set back
         * to null.
         */
        var pendingChannelIds: ArrayList<Int>? = null
        var pendingChannelNames: ArrayList<String>? = null
        var pendingChannelLogos: ArrayList<String>? = null
        var pendingChannelUrls: ArrayList<String>? = null
        var pendingChannelCategoryIds: ArrayList<Int>? = null
        var pendingCategoryIds: ArrayList<Int>? = null
        var pendingCategoryNames: ArrayList<String>? = null
    }

    private lateinit var binding: ActivityPlayerBinding

    // --- Track Adapter ---
    inner class TrackAdapter(
        private val tracks: List<TrackInfo>,
        private val isAudio: Boolean,
        private val onTrackSelected: (TrackInfo) -> Unit
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<TrackAdapter.TrackViewHolder>() {

        inner class TrackViewHolder(val binding: ItemTrackOptionBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): TrackViewHolder {
            val binding = ItemTrackOptionBinding.inflate(android.view.LayoutInflater.from(parent.context), parent, false)
            return TrackViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val track = tracks[position]
            with(holder.binding) {
                trackName.text = track.name
                trackInfo.text = track.info
                trackInfo.visibleIf(track.info.isNotEmpty())
                checkIcon.visibleIf(track.isSelected)
                
                // Both colors are set on every bind because recycled rows keep the color of
                // whatever they showed before.
                if (track.isSelected) {
                    trackName.setTextColor(this@PlayerActivity.getColor(R.color.primary_blue))
                } else {
                    trackName.setTextColor(this@PlayerActivity.getColor(R.color.text_primary))
                }
                // The listener is replaced on each bind, so it holds the track now bound at this
                // position.
                root.setOnClickListener {
                    onTrackSelected(track)
                }
            }
        }

        override fun getItemCount() = tracks.size
    }

    data class TrackInfo(
        val name: String,
        val info: String,
        val groupIndex: Int,
        val trackIndex: Int,
        val isSelected: Boolean
    )

    inner class TvTrackAdapter(
        private val tracks: List<TrackInfo>,
        private val onTrackSelected: (TrackInfo) -> Unit
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<TvTrackAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: net.galrorel.hoteltv.databinding.ItemTvTrackBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
            init {
                // Click selects the track at this position
                binding.root.setOnClickListener {
                    // The listener is set once per holder, so the row is looked up from
                    // adapterPosition when the click happens rather than captured at bind time;
                    // recycled holders then select their current row.
                    onTrackSelected(tracks[adapterPosition])
                }

                // Handle D-pad center button
                binding.root.setOnKeyListener { view, keyCode, event ->
                    if (event.action == android.view.KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
                        // Only ACTION_DOWN of the center key selects, so one press fires once;
                        // returning true consumes that event.
                        onTrackSelected(tracks[adapterPosition])
                        true
                    } else {
                        false
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            val binding = net.galrorel.hoteltv.databinding.ItemTvTrackBinding.inflate(
                android.view.LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val track = tracks[position]
            holder.binding.trackName.text = track.name
            
            // Visibility is set in both branches so a recycled row never keeps a previous track's
            // info line.
            if (track.info.isNotEmpty()) {
                holder.binding.trackInfo.visible()
                holder.binding.trackInfo.text = track.info
            } else {
                holder.binding.trackInfo.gone()
            }


            // INVISIBLE keeps the icon's space, so the row layout stays the same whether or not
            // the track is selected.
            if (track.isSelected) {
                holder.binding.checkIcon.visibility = View.VISIBLE
            } else {
                holder.binding.checkIcon.visibility = View.INVISIBLE
            }
        }

        override fun getItemCount() = tracks.size

    }
}
