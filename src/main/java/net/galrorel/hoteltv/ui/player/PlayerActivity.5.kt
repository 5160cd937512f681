package net.galrorel.hoteltv.ui.player

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Job
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.toast
import net.galrorel.hoteltv.utils.visible

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null
    private lateinit var trackSelector: DefaultTrackSelector

    private var streamUrl: String = ""
    private var contentType: String = "vod"
    private var startPosition: Long = 0L
    private var retryCount = 0
    private val maxRetries = 0
    private var autoSkippedChannel = false
    private var channelUrls: ArrayList<String>? = null

    private var trackingJob: Job? = null
    private var skipIntroJob: Job? = null
    private var creditsMonitorJob: Job? = null

    // ── Series state ──

    private var hasShownCreditsPrompt = false
    private var subtitleOffsetMs: Long = 0L
    private var countdownJob: Job? = null

    private val subtitleHandler = Handler(Looper.getMainLooper())
    private var pendingCues: List<Cue> = emptyList()
    private val liveControlsHandler = Handler(Looper.getMainLooper())
    private val hideLiveControlsRunnable = Runnable { hideLiveControls() }

    private fun initPlayer() {
        // The first track selection is capped at SD size. It stays capped until the quality dialog
        // changes the size constraints.
        val ts = DefaultTrackSelector(this).apply {
            setParameters(
                buildUponParameters()
                    .setMaxVideoSizeSd()
                    .setPreferredTextLanguage("en")
            )
        }
        trackSelector = ts

        // Cross-protocol redirects let an http URL redirect to https and back. Both the connect
        // and read timeouts are 30 s.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("GalrorelHotelTV-Android/1.0")
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true)

        val dataSourceFactory = DefaultDataSource.Factory(this, httpDataSourceFactory)

        val loadControl = if (contentType == "live") {
            // The values are min buffer, max buffer, buffer before playback starts, and buffer
            // after a rebuffer. Live starts after 1 s is buffered and holds 2.5 to 5 s.
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(2_500, 5_000, 1_000, 2_000)
                .build()
        } else {
            // VOD waits for 2.5 s before it starts, or 5 s after a stall, and holds 15 to 30 s.
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(15_000, 30_000, 2_500, 5_000)
                .build()
        }

        // ── Subtitle styling ──
        val subtitleView = binding.subtitleView
        subtitleView.setStyle(
            CaptionStyleCompat(
                Color.WHITE,                // foreground
                Color.parseColor("#80000000"), // background (semi-transparent black)
                Color.TRANSPARENT,          // window color
                CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                Color.BLACK,                // edge color
                null                        // typeface
            )
        )
        subtitleView.setFixedTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18f)
        subtitleView.setBottomPaddingFraction(0.08f)

        // ── Codec handling ──
        // HEVC/H.265 decoders are sorted to the end of the list.
        val mediaCodecSelector = MediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
            val infos = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
            // Booleans sort false before true and sortedBy is stable, so non-HEVC decoders keep
            // their order and come first. For example, [hevc, avc, h265] becomes [avc, hevc,
            // h265].
            infos.sortedBy { info ->
                info.name.contains("hevc", ignoreCase = true) ||
                    info.name.contains("h265", ignoreCase = true)
            }
        }

        val renderersFactory = DefaultRenderersFactory(this)
            .setEnableDecoderFallback(true) // fallback if preferred decoder fails
            .setMediaCodecSelector(mediaCodecSelector)

        player = ExoPlayer.Builder(this, renderersFactory)
            .setTrackSelector(ts)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build()
            .also { exoPlayer ->
                binding.playerView.player = exoPlayer
                // Hide default subtitle view since we render cues manually with offset
                binding.playerView.subtitleView?.visibility = View.GONE
                exoPlayer.playWhenReady = true
                exoPlayer.addListener(object : Player.Listener {

                    override fun onCues(cueGroup: CueGroup) {
                        // Apply subtitle offset by delaying cue rendering
                        subtitleHandler.removeCallbacksAndMessages(null)
                        if (subtitleOffsetMs > 0) {
                            pendingCues = cueGroup.cues
                            // The group is shown subtitleOffsetMs after it arrives. With a 500 ms
                            // offset, a cue that arrives at 10.0 s appears at 10.5 s.
                            subtitleHandler.postDelayed({
                                binding.subtitleView.setCues(pendingCues)
                            }, subtitleOffsetMs)
                        } else if (subtitleOffsetMs < 0) {
                            // Negative = show earlier, can't do — just show immediately
                            binding.subtitleView.setCues(cueGroup.cues)
                        } else {
                            binding.subtitleView.setCues(cueGroup.cues)
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        // Only live content re-prepares the same item, and only while retryCount
                        // is below maxRetries. Reaching STATE_READY resets the count.
                        if (contentType == "live" && retryCount < maxRetries) {
                            retryCount++
                            Log.d("PlayerActivity", "Stream error, retrying ($retryCount/$maxRetries)...")
                            binding.loadingView.visible()
                            player?.prepare()
                            player?.play()
                        } else {
                            showError(error)
                        }
                    }

                    override fun onPlaybackStateChanged(state: Int) {
                        when (state) {
                            Player.STATE_BUFFERING -> binding.loadingView.visible()
                            Player.STATE_READY -> {
                                binding.loadingView.gone()
                                retryCount = 0
                                // A channel that plays clears the skip guard, so a later failure
                                // may skip once again.
                                autoSkippedChannel = false
                                startTracking()
                                // Start skip-intro and credits monitors for series
                                if (isSeriesEpisode()) {
                                    startSkipIntroMonitor()
                                    startCreditsMonitor()
                                }
                            }
                            Player.STATE_ENDED -> {
                                if (contentType == "vod") {
                                    // Every VOD that reaches the end is marked completed, whatever
                                    // happens next.
                                    markAsCompleted()
                                    // Don't auto-close for series with next episode
                                    if (!hasShownCreditsPrompt && getHasNextEpisode() && getPrefs().isAutoPlayEnabled) {
                                        showNextEpisodeCountdown()
                                    }
                                }
                            }
                            else -> binding.loadingView.gone()
                        }
                    }
                })

                val mediaItem = MediaItem.fromUri(streamUrl)
                exoPlayer.setMediaItem(mediaItem)

                // Saved positions are only used for VOD. The seek is queued before prepare, so
                // loading starts at that position.
                if (startPosition > 0 && contentType == "vod") {
                    exoPlayer.seekTo(startPosition)
                }

                exoPlayer.prepare()
            }
    }

    private fun releasePlayer() {
        // Setting player to null makes later player?. calls, such as those from the dialog
        // buttons, do nothing.
        player?.let {
            it.release()
            player = null
        }
        trackingJob?.cancel()
        skipIntroJob?.cancel()
        creditsMonitorJob?.cancel()
        countdownJob?.cancel()
        // Delayed cue posts would otherwise draw onto the view after release.
        subtitleHandler.removeCallbacksAndMessages(null)
        liveControlsHandler.removeCallbacks(hideLiveControlsRunnable)
    }

    private fun showError(error: PlaybackException) {
        binding.loadingView.gone()

        // Log the full error with full URL for debugging
        Log.e("PlayerActivity", "=== PLAYBACK ERROR ===")
        Log.e("PlayerActivity", "Error code: ${error.errorCode}")
        Log.e("PlayerActivity", "Error message: ${error.message}")
        Log.e("PlayerActivity", "Stream URL was: $streamUrl")
        error.cause?.let { cause ->
            Log.e("PlayerActivity", "Cause: ${cause.message}", cause)
        }

        // For live channels, check if it's a codec/format error
        val isStreamError = error.errorCode == 4003 ||  // decoding failed
            error.errorCode == 4001                     // decoder init failed
        
        // Skipping needs at least two channel URLs. autoSkippedChannel limits it to one automatic
        // skip until a channel reaches STATE_READY. This stops a chain of failing channels from
        // skipping forever.
        if (contentType == "live" && isStreamError && channelUrls != null && channelUrls!!.size > 1 && !autoSkippedChannel) {
            autoSkippedChannel = true
            toast(getString(R.string.channel_unavailable_skipping))
            playNextChannel()
            return
        }

        // Build a more descriptive error message
        val errorMsg = when (error.errorCode) {
            2001 -> "Network connection failed"
            2002 -> "Connection timeout"
            3001 -> "Invalid stream format"
            else -> "Playback error: ${error.message}"
        }

        // The dialog cannot be dismissed, so the user must either retry, which re-prepares the
        // current item, or close the activity.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.player_error))
            .setMessage(errorMsg)
            .setPositiveButton(getString(R.string.retry)) { _, _ ->
                player?.prepare()
            }
            .setNegativeButton(getString(R.string.close)) { _, _ ->
                finish()
            }
            .setCancelable(false)
            .show()
    }

    private fun showQualityDialog() {
        val p = player ?: return
        val tracks = p.currentTracks ?: return
        val allGroups = tracks.groups ?: return
        val videoGroups = allGroups.filter { it.type == C.TRACK_TYPE_VIDEO }
        if (videoGroups.isEmpty()) {
            toast(getString(R.string.no_quality_options))
            return
        }

        // labels and formats are kept in step by index. Index 0 is "Auto" with a null format.
        val labels = mutableListOf<String>("Auto")
        val formats = mutableListOf<Format?>(null)

        for (group in videoGroups) {
            for (i in 0 until group.length) {
                val f = group.getTrackFormat(i)
                // A format with an unknown height reports Format.NO_VALUE, which gives the label
                // "-1p".
                labels.add("${f.height}p")
                formats.add(f)
            }
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.player_quality))
            .setItems(labels.toTypedArray()) { _, which ->
                val selected = formats[which]
                if (which == 0) {
                    // Clearing the size constraints also removes the SD cap set in initPlayer.
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .clearVideoSizeConstraints()
                    )
                } else if (selected != null) {
                    // Setting the minimum and maximum to the same size pins the selector to that
                    // one resolution.
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .setMaxVideoSize(selected.width, selected.height)
                            .setMinVideoSize(selected.width, selected.height)
                    )
                }
            }
            .show()
    }

}
