package net.galrorel.hoteltv.ui.player

import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.net.URI
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.databinding.DialogAudioSubtitleBinding
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.toast
import net.galrorel.hoteltv.utils.visible

class PlayerActivity : BaseLocaleActivity() {

    private var player: ExoPlayer? = null
    private var streamUrl: String = ""
    private var title: String = ""
    private var contentType: String = "vod"

    // Subtitles
    private var subtitles: List<Subtitle> = emptyList()
    private var imdbId: String? = null
    private var selectedSubtitleTrackIndex = 0
    private var subtitleOffsetMs: Long = 0
    private var isLoadingSubtitles = false

    // Audio/Subtitle dialog
    private var audioSubtitleDialog: BottomSheetDialog? = null

    private fun showServerSwitchDialog() {
        lifecycleScope.launch {
            try {
                val token = ApiClient.getQhdToken() ?: ""
                val response = qhdApi.getServers(token)
                if (response.isSuccessful) {
                    val servers = response.body() ?: emptyList()
                    if (servers.isEmpty()) {
                        toast("No servers available")
                        return@launch
                    }
                    val currentUrl = prefs.getServerUrl() ?: ""
                    val serverNames = servers.map { server ->
                        val isCurrent = server.ip == currentUrl || (currentUrl.isEmpty() && server.isSelected)
                        if (isCurrent) "${server.name} ✓" else server.name
                    }

                    MaterialAlertDialogBuilder(this@PlayerActivity)
                        .setTitle("CDN Server")
                        .setItems(serverNames.toTypedArray()) { _, which ->
                            val server = servers[which]
                            // The choice is saved even when the stream URL does not change.
                            prefs.saveServerUrl(server.ip)
                            // Implement server switching via stream URL change
                            val currentPos = player?.currentPosition ?: 0L
                            val currentUrl = streamUrl
                            val newUrl = replaceServerInUrl(currentUrl, server.ip)
                            // When the host is unchanged or not recognised, the running player is
                            // left alone.
                            if (newUrl != currentUrl) {
                                player?.release()
                                player = null
                                streamUrl = newUrl
                                initPlayer()
                                player?.seekTo(currentPos)
                            }
                            toast("Switched to ${server.name}")
                        }
                        .show()
                } else {
                    toast("Failed to load servers")
                }
            } catch (e: Exception) {
                toast("Failed to load servers")
            }
        }
    }

    private fun replaceServerInUrl(url: String, newServerIp: String): String {
        // Try to replace the server IP/hostname in the URL while keeping the path
        return try {
            val uri = URI(url)
            // A URL without a host, or one that fails to parse, is returned unchanged.
            val host = uri.host ?: return url
            // Only hosts containing "q-hd.net" or "cdn" are rewritten.
            if (host.contains("q-hd.net", ignoreCase = true) || host.contains("cdn", ignoreCase = true)) {
                // This is a plain text replacement of the host string across the whole URL.
                url.replace(host, newServerIp)
            } else {
                url
            }
        } catch (e: Exception) {
            url
        }
    }

    // ==================== SUBTITLES ====================

    private fun loadSubtitles() {
        if (contentType != "vod") return
        // This guard prevents overlapping fetches. The finally block clears it even when the
        // request fails.
        if (isLoadingSubtitles) return
        isLoadingSubtitles = true

        lifecycleScope.launch {
            try {
                // The IMDb id is sent only if it starts with "tt" and is not a "none" or "N/A"
                // placeholder. Otherwise lookup falls back to the title, and an empty title is
                // sent as null.
                val hasValidImdb = !imdbId.isNullOrEmpty() && imdbId != "none" && imdbId != "N/A" && imdbId!!.startsWith("tt")
                val repo = ContentRepository.current
                val result = repo.getMovieSubtitles(
                    imdbId = if (hasValidImdb) imdbId else null,
                    title = title.ifEmpty { null }
                )
                // The provider name is used only in the log line.
                val providerName = if (HotelTvApp.instance.prefs.getProvider() == "promax") "Promax" else "QHD"
                Log.d("PlayerActivity", "Loaded ${result.size} subtitles via $providerName")
                // On failure the previous subtitles list is kept.
                subtitles = result
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Subtitles load failed: ${e.message}")
            } finally {
                isLoadingSubtitles = false
            }
        }
    }

    private fun showAudioSubtitleDialog() {
        // TV devices use a separate track panel instead of the bottom sheet.
        if (isTvDevice()) {
            showTvTrackPanel()
            return
        }

        val dialogBinding = DialogAudioSubtitleBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(this, com.google.android.material.R.style.Theme_Design_BottomSheetDialog)
        dialog.setContentView(dialogBinding.root)

        val audioTracks = getAvailableAudioTracks()
        val subtitleTracks = getAvailableSubtitleTracks()

        Log.d("PlayerActivity", "Audio tracks: ${audioTracks.size}, Subtitle tracks: ${subtitleTracks.size}, API subs: ${subtitles.size}")

        // Audio section
        dialogBinding.audioSection.visible()
        dialogBinding.audioRecyclerView.layoutManager = LinearLayoutManager(this)
        val audioList = if (audioTracks.isEmpty()) {
            // When the player reports no audio tracks, a marked placeholder is shown. Its -1 group
            // makes a tap just close the sheet.
            listOf(TrackInfo("Default", "Auto", -1, -1, true))
        } else {
            audioTracks
        }
        dialogBinding.audioRecyclerView.adapter = TrackAdapter(
            items = audioList,
            isAudio = true,
            onTrackSelected = { track ->
                if (track.groupIndex >= 0) {
                    selectAudioTrack(track.groupIndex, track.trackIndex)
                }
                dialog.dismiss()
            }
        )

        // Subtitle section — always show (with "Off" option at minimum)
        dialogBinding.subtitleSection.visible()
        dialogBinding.subtitleRecyclerView.layoutManager = LinearLayoutManager(this)
        val subtitleList = mutableListOf<TrackInfo>()
        // Always add "Off" option
        subtitleList.add(TrackInfo(getString(R.string.off), getString(R.string.no_subtitles), -1, -1, selectedSubtitleTrackIndex == -1))
        // Add ExoPlayer embedded subtitle tracks
        subtitleList.addAll(subtitleTracks)
        // Add API-fetched subtitles
        if (subtitles.isNotEmpty()) {
            subtitles.forEachIndexed { index, sub ->
                val details = StringBuilder()
                if (sub.format.isNotEmpty()) details.append(sub.format.uppercase())
                if (!sub.release.isNullOrEmpty()) {
                    if (details.isNotEmpty()) details.append(" • ")
                    val rel = sub.release
                    // Long release names are cut to 22 characters plus "...", so a 30-character
                    // name becomes 25 characters. Names of 25 characters or fewer stay whole.
                    val truncated = if (rel.length > 25) rel.take(22) + "..." else rel
                    details.append(truncated)
                }
                if (sub.downloadCount > 0) {
                    if (details.isNotEmpty()) details.append(" • ")
                    details.append(formatDownloadCount(sub.downloadCount))
                }
                // The -2 group marker and the list index let the click handler find the same
                // Subtitle again.
                subtitleList.add(TrackInfo(sub.language.ifEmpty { getString(R.string.unknown) }, details.toString().ifEmpty { "OpenSubtitles" }, -2, index, false))
            }
        } else if (isLoadingSubtitles) {
            // The -3 marker makes this row inert. It shows only while a fetch is in flight and no
            // API subtitles have arrived yet.
            subtitleList.add(TrackInfo(getString(R.string.loading_subtitles), getString(R.string.please_wait), -3, -1, false))
        }

        Log.d("PlayerActivity", "Total subtitle options: ${subtitleList.size}")
        dialogBinding.subtitleRecyclerView.adapter = TrackAdapter(
            items = subtitleList,
            isAudio = false,
            onTrackSelected = { track ->
                when {
                    // Returning from the lambda leaves the dialog open, so tapping the loading row
                    // does nothing.
                    track.groupIndex == -3 -> return@TrackAdapter // Loading, ignore click
                    // Only the "Off" row has both indexes at -1. The audio "Default" placeholder
                    // also uses -1/-1 but goes through the audio adapter.
                    track.groupIndex == -1 && track.trackIndex == -1 -> {
                        disableSubtitles()
                        dialog.dismiss()
                    }
                    // A groupIndex of -2 marks an API subtitle, and trackIndex is then its
                    // position in the subtitles list.
                    track.groupIndex == -2 -> {
                        // API subtitle selected
                        loadExternalSubtitle(subtitles[track.trackIndex])
                        dialog.dismiss()
                    }
                    else -> {
                        selectSubtitleTrack(track.groupIndex, track.trackIndex)
                        dialog.dismiss()
                    }
                }
            }
        )

        // Subtitle delay controls — decrease
        dialogBinding.subtitleOffsetValue.text = formatOffset(subtitleOffsetMs)
        dialogBinding.subtitleOffsetMinus.setOnClickListener {
            // The offset moves in 500 ms steps, clamped to ±5000 ms. For example, -4800 becomes
            // -5000 here.
            subtitleOffsetMs = (subtitleOffsetMs - 500).coerceAtLeast(-5000)
            dialogBinding.subtitleOffsetValue.text = formatOffset(subtitleOffsetMs)
        }
        // Subtitle delay increase
        dialogBinding.subtitleOffsetPlus.setOnClickListener {
            subtitleOffsetMs = (subtitleOffsetMs + 500).coerceAtMost(5000)
            dialogBinding.subtitleOffsetValue.text = formatOffset(subtitleOffsetMs)
        }

        dialogBinding.closeButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
        audioSubtitleDialog = dialog
    }

}
