package net.galrorel.hoteltv.ui.player

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.models.SkipTiming
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.visible
import net.galrorel.hoteltv.utils.visibleIf

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null
    private var title = ""
    private var contentType = "vod"
    private var controlsVisible = true
    private var channelUrls: ArrayList<String>? = null
    private var sidebarChannels: List<SidebarChannel> = emptyList()
    private var isChannelSidebarVisible = false
    private var episodeId: Int? = null
    private var seriesId = 0
    private var skipIntroJob: Job? = null
    private var skipTiming: SkipTiming? = null

    private fun setupUI() {
        binding.titleText.text = title
        binding.liveBadge.visibleIf(contentType == "live")
        binding.backButton.setOnClickListener { finish() }
        binding.qualityButton.setOnClickListener { showQualityDialog() }
        binding.serverButton.setOnClickListener { showServerSwitchDialog() }
        binding.btnReturnToLiveTop.setOnClickListener {
            returnToLivePlayback()
        }
        if (contentType == "live") {
            setupEpgTimeline()
            binding.epgButton.visible()
            binding.epgButton.setOnClickListener { toggleEpgTimeline() }
            
            // Hide ExoPlayer's own controls for live TV and keep the player view unfocusable
            binding.playerView.post {
                hideExoControlsForLiveTV()
            }
            // Keeps D-pad focus off the player view so it lands on the custom live controls
            // instead.
            binding.playerView.isFocusable = false
            binding.playerView.isFocusableInTouchMode = false
            
            binding.backButton.gone()
            binding.titleText.gone()
            showLiveControls()
        }

        binding.subtitleButton.visible()
        binding.subtitleButton.setOnClickListener {
            showAudioSubtitleDialog()
        }

        // Premium focus state for player control buttons
        val primaryBlueColor = resources.getColor(R.color.primary_blue)
        val whiteColor = android.content.res.ColorStateList.valueOf(resources.getColor(android.R.color.white))
        val primaryBlueStateList = android.content.res.ColorStateList.valueOf(primaryBlueColor)

        val topButtons = listOf(
            binding.epgButton,
            binding.subtitleButton,
            binding.qualityButton,
            binding.serverButton
        )

        for (button in topButtons) {
            // The cast requires every view in topButtons to be an ImageButton.
            button.setOnFocusChangeListener { v, hasFocus ->
                val imgBtn = v as android.widget.ImageButton
                // Adjust icon color
                imgBtn.imageTintList = if (hasFocus) primaryBlueStateList else whiteColor
                // Slight scaling effect for premium feel
                val scale = if (hasFocus) 1.20f else 1.0f
                imgBtn.scaleX = scale
                imgBtn.scaleY = scale
            }
        }

        // Prev/next appear only with at least two channel URLs, so a single channel has nothing to
        // step to.
        if (contentType == "live" && channelUrls != null && channelUrls!!.size > 1) {
            binding.prevChannelButton.visible()
            binding.nextChannelButton.visible()
            binding.prevChannelButton.setOnClickListener { playPreviousChannel() }
            binding.nextChannelButton.setOnClickListener { playNextChannel() }
        }

        // Live watermark
        if (contentType == "live") {
            binding.watermarkLive.visible()
        } else {
            // Logo watermark for non-live content (VOD)
            val contentFrame = binding.playerView.findViewById<android.widget.FrameLayout>(com.google.android.exoplayer2.R.id.exo_content_frame)
            // With no content frame in the layout, VOD gets no watermark.
            contentFrame?.let {
                val watermarkView = ImageView(this).apply {
                    setImageResource(R.drawable.ic_splash_logo)
                    alpha = 0.50f
                    // dp to px: 60 dp at density 2.0 gives 120 px.
                    val sizePx = (60 * resources.displayMetrics.density).toInt()
                    val lp = android.widget.FrameLayout.LayoutParams(sizePx, sizePx).apply {
                        gravity = android.view.Gravity.TOP or android.view.Gravity.END
                        topMargin = (12 * resources.displayMetrics.density).toInt()
                        marginEnd = (12 * resources.displayMetrics.density).toInt()
                    }
                    layoutParams = lp
                }
                it.addView(watermarkView)
            }
        }

        // Skip Intro button
        binding.skipIntroButton.setOnClickListener {
            player?.let { p ->
                val startSec = (p.currentPosition / 1000).toInt()
                val durationSec = (p.duration / 1000).toInt()
                // With a timing of positive confidence the seek goes to the intro end (introEndSec
                // 85 seeks to 85000 ms). Otherwise, or with no timing, it jumps 30 seconds ahead
                // of the current position.
                val skipTo = skipTiming?.let { t ->
                    if (t.confidence > 0) t.introEndSec * 1000L else p.currentPosition + 30000
                } ?: (p.currentPosition + 30000)
                p.seekTo(skipTo)
                // Only synced when both a series and an episode are known. The seek itself happens
                // regardless.
                if (seriesId > 0 && episodeId != null) {
                    lifecycleScope.launch {
                        syncSkipIntro(startSec, durationSec)
                    }
                }
            }
            // Hidden and its timer cancelled even when there is no player, so the button cannot
            // linger.
            binding.skipIntroButton.gone()
            skipIntroJob?.cancel()
        }

        // Show or hide the top controls together with the player controller
        binding.playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener { visibility ->
            controlsVisible = visibility == View.VISIBLE
            val isLive = (contentType == "live")
            
            // Live top controls are not tied to the player controller's visibility.
            if (!isLive) {
                binding.topControls.visibleIf(controlsVisible)
                binding.subtitleButton.visibleIf(controlsVisible)
                binding.qualityButton.visibleIf(controlsVisible)
                binding.serverButton.visibleIf(controlsVisible)
            }
            
            // Focus highlight for the main playback controls when they are shown
            if (controlsVisible) {
                val colorBlue = android.content.res.ColorStateList.valueOf(resources.getColor(R.color.primary_blue))
                val colorWhite = android.content.res.ColorStateList.valueOf(resources.getColor(android.R.color.white))
                val mainControls = listOf(
                    com.google.android.exoplayer2.ui.R.id.exo_rew,
                    com.google.android.exoplayer2.ui.R.id.exo_play_pause,
                    com.google.android.exoplayer2.ui.R.id.exo_ffwd
                )
                for (id in mainControls) {
                    binding.playerView.findViewById<View?>(id)?.apply {
                        setOnFocusChangeListener { v, hasFocus ->
                            (v as? android.widget.ImageButton)?.imageTintList = if (hasFocus) colorBlue else colorWhite
                            val s = if (hasFocus) 1.2f else 1.0f
                            v.scaleX = s
                            v.scaleY = s
                        }
                    }
                }
            }
            
            // This only hides the toggle while the sidebar is open. Nothing here shows it again.
            if (contentType == "live" && sidebarChannels.size > 1) {
                if (isChannelSidebarVisible) {
                    // Sidebar currently open, hide the toggle button.
                    binding.btnToggleChannelList.gone()
                }
            }
        })
    }

}
