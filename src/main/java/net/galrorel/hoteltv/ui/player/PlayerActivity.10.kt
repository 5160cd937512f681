package net.galrorel.hoteltv.ui.player

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.models.EpgProgram
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.toast
import net.galrorel.hoteltv.utils.visible
import net.galrorel.hoteltv.utils.visibleIf
import net.galrorel.hoteltv.utils.TimeshiftHelper

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null
    private var streamUrl = ""
    private var title = ""
    private var contentId = 0

    // Timeshift state
    private var isTimeshifting = false
    /**
     * Empty while live. It is set only on the first switch into timeshift, so it always holds the
     * live URL and never a catch-up URL.
     */
    private var liveStreamUrl = "" // saved live URL for returning
    private var retryCount = 0

    // EPG timeline
    private var epgTimelineAdapter: EpgTimelineAdapter? = null
    private var isEpgTimelineVisible = false

    // Sidebar & channel switching
    private var channelNames: ArrayList<String>? = null
    private var channelUrls: ArrayList<String>? = null
    private var currentChannelIndex = 0
    private var sidebarChannels: List<SidebarChannel> = emptyList()

    // ── Channel switching ──

    private fun switchToChannel(index: Int) {
        val urls = channelUrls ?: return
        val names = channelNames ?: return

        // Reset timeshift state
        if (isTimeshifting) {
            // Clearing the saved live URL makes the next timeshift save the new channel's URL, not
            // the old one.
            isTimeshifting = false
            liveStreamUrl = ""
            binding.timeshiftBadge.gone()
            binding.btnReturnToLiveTop.gone()
            binding.liveBadge.visible()
        }

        // The index must be valid in both lists. The names and URLs are read by the same position.
        streamUrl = urls[index]
        title = names[index]
        // A new stream starts with a fresh retry budget. This is also reset on each timeshift and
        // return-to-live.
        retryCount = 0

        binding.titleText.text = title
        binding.loadingView.visible()

        player?.apply {
            setMediaItem(MediaItem.fromUri(streamUrl))
            prepare()
            play()
        }

        // Load EPG for the switched channel
        val channelContentId = sidebarChannels.getOrNull(index)?.id ?: contentId
        loadEpgForChannel(channelContentId)

        showLiveControls()
    }

    // ── EPG timeline overlay ──

    private fun setupEpgTimeline() {
        val includeView = findViewById<View>(R.id.epgTimelineInclude) ?: return
        val rvEpgTimeline = includeView.findViewById<RecyclerView>(R.id.rvEpgTimeline) ?: return
        val btnClose = includeView.findViewById<View>(R.id.btnCloseTimeline)
        val btnReturnToLive = includeView.findViewById<View>(R.id.btnReturnToLive)

        epgTimelineAdapter = EpgTimelineAdapter(emptyList()) { program ->
            onTimelineProgramClicked(program)
        }

        rvEpgTimeline.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvEpgTimeline.adapter = epgTimelineAdapter

        btnClose?.setOnClickListener { hideEpgTimeline() }
        btnReturnToLive?.setOnClickListener { returnToLivePlayback() }
    }

    private fun toggleEpgTimeline() {
        if (isEpgTimelineVisible) hideEpgTimeline() else showEpgTimeline()
    }

    private fun showEpgTimeline() {
        val includeView = findViewById<View>(R.id.epgTimelineInclude) ?: return
        // Fall back to the include view itself when no separate root view is found
        val root = includeView.findViewById<View>(R.id.epgTimelineRoot) ?: includeView

        // Setup returns early if the timeline views are missing and leaves the adapter null, so it
        // is tried again on the next show.
        if (epgTimelineAdapter == null) setupEpgTimeline()

        root.visible()
        isEpgTimelineVisible = true

        // Update channel name and date in header
        includeView.findViewById<TextView>(R.id.tvTimelineChannelName)?.let { tv ->
            tv.text = title
        }
        val tvDate = includeView.findViewById<TextView>(R.id.tvTimelineDate)
        val sdf = java.text.SimpleDateFormat("EEEE, MMM d", java.util.Locale.getDefault())
        tvDate?.text = sdf.format(java.util.Date())

        // Show "Return to Live" only while timeshifting
        includeView.findViewById<View>(R.id.btnReturnToLive)?.let { btn ->
            btn.visibleIf(isTimeshifting)
        }

        // Load EPG data
        val channelContentId = sidebarChannels.getOrNull(currentChannelIndex)?.id ?: contentId
        loadEpgTimeline(channelContentId)

        // Hide the player controls while timeline is visible
        binding.playerView.hideController()
    }

    private fun hideEpgTimeline() {
        val includeView = findViewById<View>(R.id.epgTimelineInclude) ?: return
        val root = includeView.findViewById<View>(R.id.epgTimelineRoot) ?: includeView
        root.gone()
        isEpgTimelineVisible = false
    }

    /**
     * Holds the last list fetched. A failed request leaves it unchanged, and a null body replaces
     * it with an empty list.
     */
    private var epgProgramsList: List<EpgProgram>? = null

    private fun loadEpgTimeline(channelId: Int) {
        lifecycleScope.launch {
            try {
                val api = getQhdApi()
                val response = api.getEpg(channelId)
                if (response.isSuccessful) {
                    // A successful response with no body clears the timeline instead of keeping
                    // the previous channel's programmes.
                    val programs = response.body()?.programmes ?: emptyList()
                    epgProgramsList = programs
                    runOnUiThread {
                        epgTimelineAdapter?.updatePrograms(programs)
                        // Scroll to the currently-live program
                        val currentPos = epgTimelineAdapter?.findCurrentProgramPosition() ?: 0
                        val includeView = findViewById<View>(R.id.epgTimelineInclude)
                        val rv = includeView?.findViewById<RecyclerView>(R.id.rvEpgTimeline)
                        rv?.scrollToPosition(currentPos)
                    }
                } else {
                    Log.e("PlayerActivity", "Failed to load EPG timeline: ${response.code()}")
                    runOnUiThread {
                        toast(getString(R.string.epg_no_data))
                    }
                }
            } catch (e: Exception) {
                // Network or parse errors are only logged, so the user sees no toast here, unlike
                // an HTTP error.
                Log.e("PlayerActivity", "EPG timeline error: ${e.message}")
            }
        }
    }

    private fun onTimelineProgramClicked(program: EpgProgram) {
        // Only past programmes start playback. Clicks on live or future programmes do nothing.
        if (program.isPast || program.isLive) {
            if (program.isPast) {
                // Past programme: start timeshift playback
                startTimeshiftPlayback(program)
            }
        }
    }

    // ── Timeshift / catch-up ──

    private fun startTimeshiftPlayback(program: EpgProgram) {
        // Without this guard, picking a second past programme would save the current timeshift URL
        // as the live one, and return-to-live would replay catch-up.
        if (!isTimeshifting) {
            // Save the current live URL before switching
            liveStreamUrl = streamUrl
        }

        // The helper takes whole seconds. Integer division drops the remainder, so 90_500 ms
        // becomes 90.
        val timeshiftUrl = TimeshiftHelper.buildTimeshiftUrl(
            if (liveStreamUrl.isNotEmpty()) liveStreamUrl else streamUrl,
            program.startTimeMs / 1000
        )

        Log.d("PlayerActivity", "Starting timeshift: ${program.title} at ${program.startTime}")
        Log.d("PlayerActivity", "Timeshift URL: $timeshiftUrl")

        streamUrl = timeshiftUrl
        isTimeshifting = true
        retryCount = 0

        player?.apply {
            setMediaItem(MediaItem.fromUri(timeshiftUrl))
            prepare()
            play()
        }

        // Show timeshift UI indicators
        binding.timeshiftBadge.visible()
        binding.btnReturnToLiveTop.visible()
        binding.liveBadge.gone()

        // Show the "Return to Live" button in the EPG timeline
        val includeView = findViewById<View>(R.id.epgTimelineInclude)
        includeView?.findViewById<View>(R.id.btnReturnToLive)?.let { it.visible() }

        // Hide timeline after selecting
        hideEpgTimeline()
    }

    private fun returnToLivePlayback() {
        // Does nothing while already live, so the stream is not reloaded needlessly.
        if (!isTimeshifting) return

        // If no live URL was saved, the live URL is rebuilt from the current timeshift URL.
        val originalUrl = if (liveStreamUrl.isNotEmpty()) liveStreamUrl
            else TimeshiftHelper.toLiveUrl(streamUrl)

        streamUrl = originalUrl
        isTimeshifting = false
        retryCount = 0

        Log.d("PlayerActivity", "Returning to live: $originalUrl")

        player?.apply {
            setMediaItem(MediaItem.fromUri(originalUrl))
            prepare()
            play()
        }

        // Show/hide UI indicators
        binding.timeshiftBadge.gone()
        binding.btnReturnToLiveTop.gone()
        binding.liveBadge.visible()

        // Hide the "Return to Live" button in the EPG timeline
        val includeView = findViewById<View>(R.id.epgTimelineInclude)
        includeView?.findViewById<View>(R.id.btnReturnToLive)?.gone()

        hideEpgTimeline()
    }

    // ── TV detection ──

    private fun isTvDevice(): Boolean {
        // A missing or unexpected service counts as not a TV.
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager != null &&
                uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
