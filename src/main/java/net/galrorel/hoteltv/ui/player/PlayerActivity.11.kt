package net.galrorel.hoteltv.ui.player

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.databinding.LayoutTvTrackPanelBinding
import net.galrorel.hoteltv.models.SkipTiming
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.visible

class PlayerActivity : BaseLocaleActivity() {

    companion object {
        private const val TAG = "PlayerActivity"
    }

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null

    // TV Track Panel
    private var isTvTrackPanelVisible = false
    private var tvTrackPanelBinding: LayoutTvTrackPanelBinding? = null

    private var contentType = "vod"
    internal var seriesId = 0

    private var subtitles = listOf<Subtitle>()

    // Subtitle tracks (ExoPlayer)
    private var selectedSubtitleTrackIndex = 0

    // Subtitle offset (ms)
    private var subtitleOffsetMs = 0L

    // Skip intro
    private var skipTiming: SkipTiming? = null
    private var skipIntroJob: Job? = null

    // ========== TV TRACK PANEL ==========

    private fun showTvTrackPanel() {
        // The panel binding is created on first show and reused after that.
        if (tvTrackPanelBinding == null) {
            // Panel include edildiğinde binding al
            val panelView = findViewById<View>(R.id.tvTrackPanelInclude)
            tvTrackPanelBinding = LayoutTvTrackPanelBinding.bind(panelView)
        }

        val panel = tvTrackPanelBinding ?: return

        // ExoPlayer tracks
        val audioTracks = getAvailableAudioTracks()
        val subtitleTracks = getAvailableSubtitleTracks()

        // Audio list
        val audioList = audioTracks.ifEmpty {
            // The fallback entry uses groupIndex -1, so picking it only closes the panel, because
            // the click handler selects audio only for groupIndex >= 0.
            listOf(TrackInfo("Default", "Auto", -1, -1, true))
        }

        // Subtitle list
        val combinedSubtitles = mutableListOf<TrackInfo>()

        // "None" option
        combinedSubtitles.add(TrackInfo(
            getString(R.string.off),
            getString(R.string.no_subtitles),
            -1, -1,
            isSelected = (selectedSubtitleTrackIndex == -1)
        ))

        // Player internal tracks
        combinedSubtitles.addAll(subtitleTracks)

        // External subtitles
        if (subtitles.isNotEmpty()) {
            subtitles.forEachIndexed { index, subtitle ->
                // Format related info
                val infoParts = mutableListOf<String>()

                if (subtitle.format.isNotEmpty()) {
                    infoParts.add(subtitle.format.uppercase())
                }

                val availableInfo = subtitle.release?.takeIf { it.isNotEmpty() }

                if (availableInfo != null) {
                    // The separator is added only after a format, giving for example "SRT - name".
                    if (infoParts.isNotEmpty()) infoParts.add(" - ")
                    // Long release names are cut to 20 characters in total. A 25-character name
                    // keeps 17 characters plus "...".
                    if (availableInfo.length > 20) {
                        infoParts.add(availableInfo.take(17) + "...")
                    } else {
                        infoParts.add(availableInfo)
                    }
                }

                val trackType = infoParts.joinToString("")

                combinedSubtitles.add(TrackInfo(
                    label = subtitle.language.ifEmpty { getString(R.string.unknown) },
                    codec = trackType.ifEmpty { "OpenSubtitles" },
                    groupIndex = -2,
                    trackIndex = index,
                    isSelected = false
                ))
            }
        }

        // Audio RecyclerView
        panel.tvAudioList.layoutManager = LinearLayoutManager(this)
        panel.tvAudioList.adapter = TvTrackAdapter(audioList) { track ->
            if (track.groupIndex >= 0) {
                selectAudioTrack(track.groupIndex, track.trackIndex)
            }
            hideTvTrackPanel()
        }

        // Subtitle RecyclerView
        panel.tvSubtitleList.layoutManager = LinearLayoutManager(this)
        panel.tvSubtitleList.adapter = TvTrackAdapter(combinedSubtitles) { track ->
            when {
                // Sentinels: -1/-1 is the "off" row, and -2 marks an external subtitle whose
                // trackIndex is its position in subtitles. Any other value is an ExoPlayer group
                // and track.
                track.groupIndex == -1 && track.trackIndex == -1 -> {
                    disableSubtitles()
                }
                track.groupIndex == -2 -> {
                    loadExternalSubtitle(subtitles[track.trackIndex])
                }
                else -> {
                    selectSubtitleTrack(track.groupIndex, track.trackIndex)
                }
            }
            hideTvTrackPanel()
        }

        // Offset controls
        panel.tvSubtitleOffsetValue.text = formatOffset(subtitleOffsetMs)
        panel.tvSubtitleOffsetMinus.setOnClickListener {
            // The offset moves in 500 ms steps and is clamped to ±5000 ms, so ten presses from
            // zero reach the limit.
            subtitleOffsetMs = (subtitleOffsetMs - 500).coerceAtLeast(-5000)
            panel.tvSubtitleOffsetValue.text = formatOffset(subtitleOffsetMs)
        }
        panel.tvSubtitleOffsetPlus.setOnClickListener {
            subtitleOffsetMs = (subtitleOffsetMs + 500).coerceAtMost(5000)
            panel.tvSubtitleOffsetValue.text = formatOffset(subtitleOffsetMs)
        }

        panel.root.visible()
        isTvTrackPanelVisible = true

        // Focus management
        panel.tvAudioList.post {
            // Posting waits for the list to lay out its rows. With no rows, nothing gets focus.
            panel.tvAudioList.getChildAt(0)?.requestFocus()
        }

        // Kontrollerin görünür kalmasını engelle
        binding.playerView.hideController()
    }

    private fun hideTvTrackPanel() {
        tvTrackPanelBinding?.root?.gone()
        isTvTrackPanelVisible = false

        // Canlı yayın dışında, panel kapandığında kontrolleri geri getir
        if (contentType != "live") {
            // Live content keeps the controls hidden.
            binding.playerView.showController()
        }
    }

    // ========== CANLI TV İÇİN KONTROLLERİ GİZLE ==========

    private fun hideExoControlsForLiveTV() {
        // A failed lookup is only logged and does not stop playback setup.
        try {
            // ExoPlayer'ın varsayılan kontrol elemanlarını bul ve gizle
            binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_progress)?.gone()
            binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_position)?.gone()
            binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_duration)?.gone()
            binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_rew)?.gone()
            binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_play_pause)?.gone()
            binding.playerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_ffwd)?.gone()

        } catch (e: Exception) {
            Log.e(TAG, "Error hiding exo controls: ${e.message}")
        }
    }

    // ========== SKIP TIMING ==========

    private fun fetchSkipTiming() {
        lifecycleScope.launch {
            try {
                // An empty token is sent when none is stored.
                val authToken = prefs.token ?: ""
                val response = qhdApi.getSkipTiming(authToken, seriesId)
                // Timing is stored only when both the HTTP call and the body report success.
                // Otherwise it stays null and the monitor uses its defaults.
                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                    skipTiming = response.body()?.timing
                    Log.d(TAG, "Skip timing loaded: $skipTiming")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Skip timing error: ${e.message}")
            }
        }
    }

    private fun startSkipIntroMonitor() {
        // Cancelling first keeps a single polling loop running.
        skipIntroJob?.cancel()
        skipIntroJob = lifecycleScope.launch {
            // The bounds are read once when the monitor starts, so timing that loads after this
            // keeps the 30..90 defaults until the monitor is restarted.
            val introStart = skipTiming?.introStartSec ?: 30L
            val introEnd = skipTiming?.introEndSec ?: 90L

            delay(1000)

            while (true) {
                // Milliseconds are truncated to whole seconds, so 89,999 ms gives 89. With no
                // player the position counts as 0.
                val currentSec = (player?.currentPosition ?: 0L) / 1000

                // The range includes both ends, so the button still shows at introEnd itself.
                if (currentSec in introStart..introEnd) {
                    if (binding.skipIntroButton.visibility != View.VISIBLE) {
                        binding.skipIntroButton.visible()
                    }
                } else {
                    if (binding.skipIntroButton.visibility == View.VISIBLE) {
                        binding.skipIntroButton.gone()
                    }
                    // Stop monitoring once playback is past the intro
                    if (currentSec > introEnd) break
                }
                delay(1000)
            }
        }
    }

}
