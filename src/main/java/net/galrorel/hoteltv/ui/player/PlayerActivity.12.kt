package net.galrorel.hoteltv.ui.player

import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.databinding.LayoutNextEpisodeOverlayBinding
import net.galrorel.hoteltv.models.Episode
import net.galrorel.hoteltv.models.SkipTiming
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.visible

class PlayerActivity : BaseLocaleActivity() {
  private lateinit var binding: ActivityPlayerBinding
  private var player: ExoPlayer? = null

  private var seriesTitle: String? = null
  private var seriesId: Int = 0
  private var episodeId: Int? = null
  private var currentEpisodeIndex: Int = 0
  private var retryCount = 0
  private var startPosition: Long = 0L
  private var subtitleOffsetMs: Long = 0L
  private var title: String = ""
  private var streamUrl: String = ""
  private var contentId: Int = 0

  private var subtitles: List<Subtitle> = emptyList()
  private var isLoadingSubtitles: Boolean = false

  private var skipIntroJob: Job? = null
  private var skipTiming: SkipTiming? = null
  private var creditsMonitorJob: Job? = null
  private var hasShownCreditsPrompt: Boolean = false
  private var countdownJob: Job? = null

  private var episodesList: List<Episode> = emptyList()


  /** Formats a millisecond offset as a human-readable string like +1.5s or -2.0s. */
  private fun formatOffset(offsetMs: Long): String {
    // Example: 1500 gives "+1.5s", -2000 gives "-2.0s" because the minus sign comes from the
    // number itself. String.format uses the default locale, so the decimal separator may be a
    // comma.
    val sec = offsetMs / 1000.0
    return if (sec > 0) "+${String.format("%.1f", sec)}s"
    else if (sec < 0) "${String.format("%.1f", sec)}s"
    else "0.0s"
  }

  /**
   * Starts a background coroutine that monitors playback position and shows the
   * "Next Episode Countdown" overlay when the running credits begin.
   *
   * Uses the credits offset from SkipTiming if available, otherwise 120 seconds
   * before the end. Content shorter than five minutes is not monitored.
   */
  private fun startCreditsMonitor() {
    creditsMonitorJob?.cancel()
    creditsMonitorJob = lifecycleScope.launch {
      // Wait for player duration to become available
      var durationMs = player?.duration ?: C.TIME_UNSET
      // C.TIME_UNSET or a non-positive value means the duration is not known yet. This polls every
      // 2 s until it is, for as long as the job is not cancelled.
      while (durationMs == C.TIME_UNSET || durationMs <= 0L) {
        delay(2000)
        durationMs = player?.duration ?: C.TIME_UNSET
      }
      val durationSec = durationMs / 1000

      // Items under 300 s (five minutes) never get the next-episode prompt.
      if (durationSec < 300) return@launch

      val threshold = skipTiming?.creditsBeforeEndSec ?: 120L

      delay(2000)

      while (true) {
        val posMs = player?.currentPosition ?: 0L
        val posSec = posMs / 1000
        val remaining = durationSec - posSec

        // Example: with a 2700 s duration and a 120 s threshold, this fires at positions 2580 to
        // 2699 s. hasShownCreditsPrompt limits it to one prompt per episode.
        if (remaining in 1..threshold && hasNextEpisode && !hasShownCreditsPrompt && prefs.isAutoPlayEnabled) {
          hasShownCreditsPrompt = true

          if (seriesId > 0) {
            val currentEpId = episodeId
            if (currentEpId != null) {
              // This runs as a child of the monitor job, so cancelling creditsMonitorJob also
              // cancels startCreditsPrompt.
              launch {
                startCreditsPrompt(posSec, durationSec)
              }
            }
          }

          runOnUiThread {
            showNextEpisodeCountdown()
          }
          break
        }

        // Playback has not started yet
        if (posSec <= 0L && durationMs > 0L) break

        delay(2000)
      }
    }
  }

  private fun showNextEpisodeCountdown() {
    val includeView = findViewById<View>(R.id.nextEpisodeOverlayInclude) ?: return
    val overlay = LayoutNextEpisodeOverlayBinding.bind(includeView)

    // With no episode after the current index, no overlay appears.
    val nextEpisode = episodesList.getOrNull(currentEpisodeIndex + 1) ?: return

    // A null seriesTitle leaves the name starting with " - ".
    val nextDisplayName = "${seriesTitle ?: ""} - S${nextEpisode.seasonNumber}E${nextEpisode.episodeNumber}"
    overlay.nextEpisodeTitle.text = nextDisplayName

    if (!nextEpisode.thumbnail.isNullOrEmpty()) {
      Glide.with(this).load(nextEpisode.thumbnail).placeholder(R.drawable.placeholder_episode).into(overlay.nextEpisodeThumbnail)
    }

    overlay.root.visible()

    overlay.nextEpisodePlayNow.setOnClickListener {
      // Stops the countdown before switching, so it cannot act again after the switch.
      countdownJob?.cancel()
      playNextEpisode()
    }

    overlay.nextEpisodeCancel.setOnClickListener {
      hideNextEpisodeCountdown()
    }

    // Cancels any earlier countdown so only one runs at a time.
    countdownJob?.cancel()
    countdownJob = lifecycleScope.launch {
      runCountdown(overlay, this@PlayerActivity)
    }
  }

  private fun hideNextEpisodeCountdown() {
    countdownJob?.cancel()
    val includeView = findViewById<View>(R.id.nextEpisodeOverlayInclude) ?: return
    val overlay = LayoutNextEpisodeOverlayBinding.bind(includeView)
    overlay.root.gone()
  }

  private fun playNextEpisode() {
    hideNextEpisodeCountdown()

    currentEpisodeIndex++
    val nextEpisode = episodesList.getOrNull(currentEpisodeIndex) ?: return

    streamUrl = nextEpisode.streamUrl
    title = "${seriesTitle ?: ""} - S${nextEpisode.seasonNumber}E${nextEpisode.episodeNumber}"
    contentId = nextEpisode.id
    episodeId = nextEpisode.id

    // Per-episode state is reset so the next item starts fresh, and its credits prompt can show
    // again.
    startPosition = 0L
    retryCount = 0

    subtitleOffsetMs = 0L

    hasShownCreditsPrompt = false
    creditsMonitorJob?.cancel()
    skipIntroJob?.cancel()

    binding.titleText.text = title
    binding.loadingView.visible()
    binding.skipIntroButton.gone()

    player?.apply {
      setMediaItem(MediaItem.fromUri(streamUrl))
      // Starts the new item from the beginning, not from the previous position.
      seekTo(0)
      prepare()
      play()
    }

    // Clears old subtitles and the loading flag so loadSubtitles fetches them for the new episode.
    subtitles = emptyList()
    isLoadingSubtitles = false
    loadSubtitles()
  }


  // ======================================================================
  //  CHANNEL LIST SIDEBAR ADAPTER
  // ======================================================================

  inner class ChannelSidebarAdapter(
    private var channels: List<SidebarChannel>,
    private var currentChannelId: Int,
    private val onChannelClick: (SidebarChannel) -> Unit
  ) : RecyclerView.Adapter<ChannelSidebarAdapter.ViewHolder>() {

    private val selectedColor: Int = Color.parseColor("#E8CD8A")

    fun updateChannels(newChannels: List<SidebarChannel>, newCurrentId: Int) {
      channels = newChannels
      currentChannelId = newCurrentId
      // The whole list is replaced, so every row is rebound.
      notifyDataSetChanged()
    }

    fun updateCurrentChannel(channelId: Int) {
      // The old row is looked up before currentChannelId changes, so both the old and new rows are
      // redrawn. A channel not in the list gives -1 and is skipped.
      val oldIndex = channels.indexOfFirst { it.id == currentChannelId }
      currentChannelId = channelId
      val newIndex = channels.indexOfFirst { it.id == channelId }
      if (oldIndex >= 0) notifyItemChanged(oldIndex)
      if (newIndex >= 0) notifyItemChanged(newIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_channel_sidebar, parent, false)
      return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val channel = channels[position]
      val isSelected = channel.id == currentChannelId

      // The shown number is the 1-based list position, not the channel id.
      holder.number.text = (position + 1).toString()
      holder.name.text = channel.name

      if (!channel.logo.isNullOrEmpty()) {
        Glide.with(holder.logo)
          .load(channel.logo)
          .placeholder(R.drawable.ic_tv)
          .error(R.drawable.ic_tv)
          .into(holder.logo)
      } else {
        // Rows are recycled, so the default icon must be set here, or a previous logo would stay.
        holder.logo.setImageResource(R.drawable.ic_tv)
      }

      if (isSelected) {
        holder.name.setTextColor(selectedColor)
        holder.number.setTextColor(selectedColor)
      } else {
        holder.name.setTextColor(Color.WHITE)
        holder.number.setTextColor(Color.WHITE)
      }

      // Lets the item's state-based background show the current channel.
      holder.itemView.isSelected = isSelected
    }

    override fun getItemCount(): Int = channels.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val logo: ImageView = itemView.findViewById(R.id.ivChannelLogo)
      val number: TextView = itemView.findViewById(R.id.tvChannelNumber)
      val name: TextView = itemView.findViewById(R.id.tvChannelName)

      init {
        itemView.setOnClickListener {
          // The position is read at click time because it may have moved since binding.
          // NO_POSITION means the row is being removed or laid out.
          val pos = adapterPosition
          if (pos != RecyclerView.NO_POSITION) {
            onChannelClick(channels[pos])
          }
        }
        itemView.setOnKeyListener { _, keyCode, event ->
          if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
              onChannelClick(channels[pos])
            }
            true
          } else {
            false
          }
        }
      }
    }
  }
}
