package net.galrorel.hoteltv.ui.player

import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import java.util.ArrayList
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null
    private var channelUrls: ArrayList<String>? = null
    private var contentId: Int = 0
    private var contentType: String = "vod" // "vod" or "live"
    var episodeId: Int? = null // null for movies, set for series episodes

    private var isChannelSidebarVisible = false

    private var isEpgTimelineVisible = false

    private var isTvTrackPanelVisible = false

    /**
     * Reports progress equal to duration so the item counts as fully watched. Only VOD with a
     * non-zero id is reported; live content and an unset id of 0 are skipped.
     */
    private fun markAsCompleted() {
        if (contentType != "vod" || contentId == 0) return
        lifecycleScope.launch {
            try {
                // With no stored token an empty string is still sent, so the request goes out and
                // its failure lands in the catch below.
                val token = getPrefs().getToken() ?: ""
                // Falls back to 0 when there is no player, which reports 0 of 0.
                val dur = player?.duration ?: 0L
                val type = if (episodeId != null) "episode" else "movie"
                getQhdApi().trackWatchProgress(
                    token,
                    contentId,
                    type,
                    dur, // progress = duration (100%)
                    dur
                )
            } catch (e: Exception) {
                // Failures are only logged; the completion is not retried.
                android.util.Log.e("PlayerActivity", "Failed to mark as completed: ${e.message}")
            }
        }
    }

    override fun onBackPressed() {
        // Click-priority order:
        //  1. Next-episode countdown visible → cancel it
        //  2. EPG timeline visible → close
        //  3. Channel sidebar visible → close
        //  4. TV track panel visible → close
        //  5. Otherwise → exit player
        val countdown = findViewById<View?>(R.id.nextEpisodeOverlayInclude)
        // Each BACK closes at most one overlay. Only when none is open does the player save
        // progress and exit.
        if (countdown?.visibility == View.VISIBLE) {
            hideNextEpisodeCountdown()
            return
        }
        if (isEpgTimelineVisible) {
            hideEpgTimeline()
            return
        }
        if (isChannelSidebarVisible) {
            hideChannelSidebar()
            return
        }
        if (isTvTrackPanelVisible) {
            hideTvTrackPanel()
            return
        }
        // Progress is saved before super finishes the activity.
        saveProgress()
        super.onBackPressed()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        android.util.Log.d("PlayerActivity", "dispatchKeyEvent: keyCode=$keyCode, action=${event.action}, contentType=$contentType")

        // Only ACTION_DOWN is handled, so each press acts once; key-up events pass straight
        // through.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        // ===== LIVE TV MODE =====
        if (contentType == "live") {
            android.util.Log.d("PlayerActivity", "Live TV mode - tvPanel=$isTvTrackPanelVisible, epg=$isEpgTimelineVisible, sidebar=$isChannelSidebarVisible")

            // PRIORITY 1: Sidebar visible - let sidebar handle keys, don't intercept
            if (isChannelSidebarVisible) {
                // While the sidebar is open, handleKeyDown gets the key first and the default
                // dispatch gets what it leaves.
                return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
            }
            // PRIORITY 2: Other panels visible - don't intercept, let them handle
            if (isTvTrackPanelVisible || isEpgTimelineVisible) {
                return super.dispatchKeyEvent(event)
            }

            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, 166 -> {
                    android.util.Log.d("PlayerActivity", "UP pressed")
                    // Switching needs at least two URLs. With one or none, UP and DOWN fall
                    // through to normal handling.
                    if (channelUrls != null && channelUrls!!.size > 1) {
                        playPreviousChannel()
                        return true
                    }
                    return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_DPAD_DOWN, 167 -> {
                    android.util.Log.d("PlayerActivity", "DOWN pressed")
                    if (channelUrls != null && channelUrls!!.size > 1) {
                        playNextChannel()
                        return true
                    }
                    return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // With nothing focused the id is -1, which takes the else branch.
                    val focusId = currentFocus?.id ?: -1
                    android.util.Log.d("PlayerActivity", "LEFT pressed, focusId=$focusId")
                    // Controls are shown on every LEFT, even when focus does not move.
                    showLiveControls()
                    // Button focus navigation across the four action buttons
                    // LEFT moves toward epgButton
                    when (focusId) {
                        R.id.serverButton -> {
                            binding.qualityButton.requestFocus()
                            return true
                        }
                        R.id.qualityButton -> {
                            binding.subtitleButton.requestFocus()
                            return true
                        }
                        R.id.subtitleButton -> {
                            binding.epgButton.requestFocus()
                            return true
                        }
                        R.id.epgButton -> {
                            return true // at end, just consume
                        }
                        else -> {
                            // Like RIGHT, an unknown focus always lands on epgButton first.
                            binding.epgButton.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val focusId = currentFocus?.id ?: -1
                    android.util.Log.d("PlayerActivity", "RIGHT pressed, focusId=$focusId")
                    // Controls are shown on every RIGHT, even when focus does not move.
                    showLiveControls()
                    // Button focus navigation across the four action buttons
                    // RIGHT moves toward serverButton
                    when (focusId) {
                        R.id.epgButton -> {
                            binding.subtitleButton.requestFocus()
                            return true
                        }
                        R.id.subtitleButton -> {
                            binding.qualityButton.requestFocus()
                            return true
                        }
                        R.id.qualityButton -> {
                            binding.serverButton.requestFocus()
                            return true
                        }
                        R.id.serverButton -> {
                            return true // at end, just consume
                        }
                        else -> {
                            binding.epgButton.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    val focusId = currentFocus?.id ?: -1
                    android.util.Log.d("PlayerActivity", "OK pressed, focusId=$focusId")
                    // If a button has focus, click it
                    if (focusId in listOf(R.id.epgButton, R.id.subtitleButton, R.id.qualityButton, R.id.serverButton)) {
                        android.util.Log.d("PlayerActivity", "Clicking focused button")
                        currentFocus?.performClick()
                        return true
                    }
                    // Else open sidebar + controls
                    android.util.Log.d("PlayerActivity", "Opening channel sidebar + action icons")
                    showLiveControls()
                    toggleChannelSidebar()
                    return true
                }
                KeyEvent.KEYCODE_BACK -> {
                    // Button focused - clear focus and let player keep focus
                    val focusId = currentFocus?.id ?: -1
                    // A focused button only loses focus here. Otherwise BACK falls out of the when
                    // to the shared handling below, and reaches onBackPressed only if
                    // handleKeyDown does not consume it.
                    if (focusId in listOf(R.id.epgButton, R.id.subtitleButton, R.id.qualityButton, R.id.serverButton)) {
                        android.util.Log.d("PlayerActivity", "BACK pressed - clearing button focus")
                        currentFocus?.clearFocus()
                        binding.playerView.requestFocus()
                        return true
                    }
                }
            }
        }

        // Handles all VOD keys and any live key not consumed above.
        return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
    }
}
