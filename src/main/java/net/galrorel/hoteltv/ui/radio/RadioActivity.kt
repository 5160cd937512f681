/*
 * Lists the hotel's radio stations and plays one at a time through a single ExoPlayer that is
 * built only when first needed. onCreate binds the views and calls load, which fetches the
 * stations for the stored hotel code and then calls renderList. Clicking a row calls togglePlay,
 * which starts, switches or stops the stream. The activity and its inner Adapter share stations
 * and playingIndex, so every change to playingIndex is followed by a full adapter refresh.
 */
package net.galrorel.hoteltv.ui.radio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.RadioStation
import net.galrorel.hoteltv.ui.BaseLocaleActivity

class RadioActivity : BaseLocaleActivity() {

    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var loadingView: View
    private lateinit var nowPlayingText: TextView

    private val prefs by lazy { HotelTvApp.instance.prefs }

    private var stations: List<RadioStation> = emptyList()
    /**
     * Position of the station that is streaming now, or -1 when none is; togglePlay, stop, onStart
     * and onBindViewHolder all read it.
     */
    private var playingIndex: Int = -1
    /**
     * Null until the first play request; ensurePlayer builds it then, and onDestroy releases it
     * and sets it back to null.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio)

        recycler = findViewById(R.id.radioRecyclerView)
        emptyView = findViewById(R.id.emptyView)
        loadingView = findViewById(R.id.loadingView)
        nowPlayingText = findViewById(R.id.nowPlayingText)

        nowPlayingText.text = ""

        recycler.layoutManager = LinearLayoutManager(this)
        load()
    }

    private fun load() {
        loadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val res = ApiClient.hotelApi.getRadios(prefs.hotelCode)
                // A failed HTTP status, a null body or a missing radios list all become an empty
                // list, so the empty view shows instead of an error.
                stations = if (res.isSuccessful) res.body()?.radios ?: emptyList() else emptyList()
            } catch (_: Exception) {
                stations = emptyList()
            } finally {
                // This runs in finally so the spinner hides and the list renders even when the
                // request throws.
                loadingView.visibility = View.GONE
                renderList()
            }
        }
    }

    private fun renderList() {
        if (stations.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recycler.visibility = View.GONE
            return
        }
        emptyView.visibility = View.GONE
        recycler.visibility = View.VISIBLE
        recycler.adapter = Adapter()
        // Initial focus on first row.
        recycler.post { recycler.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus() }
    }

    private fun togglePlay(position: Int) {
        if (position < 0 || position >= stations.size) return
        // Picking the row that is already playing stops it, so clicking row 2 twice first starts
        // it and then stops it.
        if (playingIndex == position) {
            stop()
            return
        }
        val station = stations[position]
        val p = ensurePlayer()
        // The one player is reused for every station, so the old stream is stopped and its item
        // cleared before the new URL is set.
        p.stop()
        p.clearMediaItems()
        p.setMediaItem(MediaItem.fromUri(station.stream_url))
        p.prepare()
        p.playWhenReady = true
        playingIndex = position
        nowPlayingText.text = getString(R.string.radio_now_playing, station.name)
        // A full refresh is needed because both the old and the new playing rows must redraw their
        // status and icon.
        recycler.adapter?.notifyDataSetChanged()
    }

    private fun stop() {
        player?.stop()
        // Setting -1 here also stops onStart from resuming playback.
        playingIndex = -1
        nowPlayingText.text = getString(R.string.radio_stopped)
        recycler.adapter?.notifyDataSetChanged()
    }

    private fun ensurePlayer(): ExoPlayer {
        player?.let { return it }
        val p = ExoPlayer.Builder(this).build()
        p.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                Toast.makeText(this@RadioActivity, R.string.radio_error, Toast.LENGTH_SHORT).show()
                // On a stream error, stop clears playingIndex, so the failed row goes back to its
                // play state.
                stop()
            }
        })
        player = p
        return p
    }

    override fun onStart() {
        super.onStart()
        // Resume the station that onStop paused.
        if (playingIndex >= 0) player?.play()
    }

    override fun onStop() {
        super.onStop()
        // Pause audio when activity isn't visible; onStart resumes it.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Clearing the reference means no later call reaches the released player.
        player = null
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val card: MaterialCardView = v.findViewById(R.id.radioCard)
            val logo: ImageView = v.findViewById(R.id.radioLogo)
            val name: TextView = v.findViewById(R.id.radioName)
            val status: TextView = v.findViewById(R.id.radioStatus)
            val playIcon: ImageView = v.findViewById(R.id.playIcon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_radio_station, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = stations.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val station = stations[position]
            holder.name.text = station.name
            val isPlaying = position == playingIndex
            holder.status.text = if (isPlaying) getString(R.string.radio_now_playing, station.name)
                                  else "Press OK to play"
            holder.playIcon.setImageResource(
                if (isPlaying) android.R.drawable.ic_media_pause
                else android.R.drawable.ic_media_play
            )
            // Every bind sets the logo and a row without one cancels its earlier load, so a
            // recycled row never keeps the previous station's image.
            if (station.image.isNullOrEmpty()) {
                Glide.with(holder.logo).clear(holder.logo)
                holder.logo.setImageResource(R.drawable.ic_radio)
            } else {
                Glide.with(holder.logo)
                    .load(station.image)
                    .placeholder(R.drawable.ic_radio)
                    .into(holder.logo)
            }

            // The listener keeps the position from this bind; it stays right because every
            // playback change rebinds all rows.
            holder.card.setOnClickListener { togglePlay(position) }
            holder.card.setOnFocusChangeListener { _, hasFocus ->
                holder.card.strokeWidth = if (hasFocus) 4 else 1
                holder.card.cardElevation = if (hasFocus) 8f else 2f
            }
        }
    }
}
