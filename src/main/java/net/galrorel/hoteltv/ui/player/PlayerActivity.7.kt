package net.galrorel.hoteltv.ui.player

import android.net.Uri
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.util.MimeTypes
import java.util.Locale
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.ui.BaseLocaleActivity

class PlayerActivity : BaseLocaleActivity() {

    // ── Private state ─────────────────────────────────────────────────────────

    private var player: ExoPlayer? = null
    private lateinit var trackSelector: DefaultTrackSelector

    private var contentId = 0
    private var contentType = "vod"
    private var episodeId: Int? = null

    /** Job that posts watch progress every 30 seconds */
    private var trackingJob: kotlinx.coroutines.Job? = null

    /** Currently selected audio track index */
    private var selectedAudioTrackIndex = 0

    /** Currently selected subtitle track index (-1 = disabled) */
    private var selectedSubtitleTrackIndex = 0

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Get available audio tracks from the player */
    private fun getAvailableAudioTracks(): List<TrackInfo> {
        val tracks = mutableListOf<TrackInfo>()
        val currentPlayer = player ?: return tracks
        val currentTracks = currentPlayer.currentTracks ?: return tracks
        
        for ((groupIdx, group) in currentTracks.groups.withIndex()) {
            if (group.type == C.TRACK_TYPE_AUDIO) {
                for (trackIdx in 0 until group.length) {
                    val format = group.getTrackFormat(trackIdx)
                    val isSelected = group.isTrackSelected(trackIdx)
                    
                    // Get language name
                    val langCode = format.language
                    val langName = if (langCode != null) {
                        Locale(langCode).displayLanguage
                    } else {
                        getString(R.string.unknown)
                    }
                    
                    // Build label with codec info
                    val labelParts = mutableListOf<String>()
                    // Integer division truncates, so 44100 becomes "44kHz" and 48000 becomes
                    // "48kHz".
                    format.sampleRate.takeIf { it > 0 }?.let { labelParts.add("${it/1000}kHz") }
                    format.channelCount.takeIf { it > 0 }?.let { channels ->
                        labelParts.add(when (channels) {
                            1 -> "Mono"
                            2 -> "Stereo"
                            6 -> "5.1"
                            8 -> "7.1"
                            else -> "${channels}ch"
                        })
                    }
                    format.codecs?.let { labelParts.add(it.uppercase()) }
                    
                    tracks.add(TrackInfo(
                        language = langName,
                        label = labelParts.joinToString(" • "),
                        groupIndex = groupIdx,
                        trackIndex = trackIdx,
                        isSelected = isSelected
                    ))
                    
                    if (isSelected) {
                        // Index into the flattened list this method returns, not within the group.
                        // With two audio groups of two tracks each, picking the second track of
                        // the second group gives 3. If several tracks report as selected, the last
                        // one wins.
                        selectedAudioTrackIndex = tracks.size - 1
                    }
                }
            }
        }
        return tracks
    }

    /** Get available subtitle tracks from the player */
    private fun getAvailableSubtitleTracks(): List<TrackInfo> {
        val tracks = mutableListOf<TrackInfo>()
        val currentPlayer = player ?: return tracks
        val currentTracks = currentPlayer.currentTracks ?: return tracks
        
        for ((groupIdx, group) in currentTracks.groups.withIndex()) {
            if (group.type == C.TRACK_TYPE_TEXT) {
                for (trackIdx in 0 until group.length) {
                    val format = group.getTrackFormat(trackIdx)
                    val isSelected = group.isTrackSelected(trackIdx)
                    
                    // Get language name
                    val langCode = format.language
                    // Uses the language's display name, then the format label, then the localized
                    // "unknown" string.
                    val langName = langCode?.let { Locale(it).displayLanguage }
                        ?: format.label
                        ?: getString(R.string.unknown)
                    
                    // Show the track label when it differs from the language name
                    val labelParts = mutableListOf<String>()
                    // Skips a label equal to the language name, so a track with no language code
                    // but a label shows it only once.
                    format.label?.let {
                        if (it != langName) labelParts.add(it)
                    }
                    
                    tracks.add(TrackInfo(
                        language = langName,
                        label = labelParts.joinToString(" • "),
                        groupIndex = groupIdx,
                        trackIndex = trackIdx,
                        isSelected = isSelected
                    ))
                    
                    if (isSelected) {
                        selectedSubtitleTrackIndex = tracks.size - 1
                    }
                }
            }
        }
        return tracks
    }

    /** Apply selected audio track */
    private fun selectAudioTrack(groupIndex: Int, trackIndex: Int) {
        val currentTracks = player?.currentTracks ?: return
        val group = currentTracks.groups[groupIndex] ?: return
        val trackGroup = group.mediaTrackGroup ?: return
        
        // Clearing first leaves exactly one audio override. Otherwise an earlier choice would
        // remain alongside the new one.
        trackSelector.setParameters(trackSelector.buildUponParameters()
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .addOverride(TrackSelectionOverride(trackGroup, trackIndex)))
    }

    /** Apply selected subtitle track */
    private fun selectSubtitleTrack(groupIndex: Int, trackIndex: Int) {
        selectedSubtitleTrackIndex = trackIndex
        val currentTracks = player?.currentTracks ?: return
        val group = currentTracks.groups[groupIndex] ?: return
        val trackGroup = group.mediaTrackGroup ?: return

        // Turns text back on in case disableSubtitles turned it off. The clear-then-add keeps only
        // one text override.
        trackSelector.setParameters(trackSelector.buildUponParameters()
            .setRendererDisabled(C.TRACK_TYPE_TEXT, false)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .addOverride(TrackSelectionOverride(trackGroup, trackIndex)))
    }

    /** Disable subtitles */
    private fun disableSubtitles() {
        // -1 marks subtitles as off.
        selectedSubtitleTrackIndex = -1
        
        trackSelector.setParameters(trackSelector.buildUponParameters()
            .setRendererDisabled(C.TRACK_TYPE_TEXT, true)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT))
    }

    /** Load external subtitle file */
    private fun loadExternalSubtitle(subtitle: Subtitle) {
        // Build the subtitle configuration
        val mimeType = when (subtitle.format.lowercase()) {
            "srt" -> MimeTypes.APPLICATION_SUBRIP
            "vtt", "webvtt" -> MimeTypes.TEXT_VTT
            "ass", "ssa" -> MimeTypes.TEXT_SSA
            else -> MimeTypes.APPLICATION_SUBRIP
        }
        
        val subtitleConfig = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url))
            .setMimeType(mimeType)
            .setLanguage(subtitle.languageCode)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT or C.SELECTION_FLAG_FORCED)
            .build()
        
        // Get current media item and add subtitle
        val currentItem = player?.currentMediaItem ?: return
        val position = player?.currentPosition ?: 0L
        // Captured before the media item is replaced, so the reload resumes at the same position
        // and play state.
        val playWhenReady = player?.playWhenReady ?: true
        
        // Enable text track and set preferred language
        trackSelector.setParameters(trackSelector.buildUponParameters()
            .setRendererDisabled(C.TRACK_TYPE_TEXT, false)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setPreferredTextLanguage(subtitle.languageCode))
        
        // Build new media item with subtitle and reload
        val newItem = currentItem.buildUpon()
            .setSubtitleConfigurations(listOf(subtitleConfig))
            .build()
        
        player?.setMediaItem(newItem, position)
        player?.playWhenReady = playWhenReady
        // setMediaItem does not load anything by itself. prepare() starts loading the new item
        // with its subtitle.
        player?.prepare()
        
        selectedSubtitleTrackIndex = 0
    }

    /** Format a download count for display */
    private fun formatDownloadCount(count: Int): String {
        val formatted = when {
            // For example 1_500_000 gives "1.5M" and 12_345 gives "12.3K". The decimal separator
            // follows the default locale.
            count >= 1_000_000 -> String.format("%.1fM", count / 1_000_000.0)
            count >= 1_000 -> String.format("%.1fK", count / 1_000.0)
            else -> count.toString()
        }
        return "$formatted downloads"
    }

    /**
     * Start posting watch progress to the API every 30 seconds.
     *
     * Only runs for VOD content with a known content id. The loop runs in
     * the lifecycle scope, so it is cancelled when the activity is destroyed.
     */
    private fun startTracking() {
        if (contentType != "vod" || contentId == 0) return
        // Cancelling any running loop first stops repeated calls from stacking several 30-second
        // loops.
        trackingJob?.cancel()
        trackingJob = lifecycleScope.launch {
            while (true) {
                // The delay comes first, so the first save happens 30 seconds after start.
                kotlinx.coroutines.delay(30_000L)
                saveProgress()
            }
        }
    }

    /**
     * Save the current playback progress to the backend immediately.
     *
     * Nothing is sent unless both position and duration are positive.
     */
    private fun saveProgress() {
        if (contentType != "vod" || contentId == 0) return
        val pos = player?.currentPosition ?: 0L
        val dur = player?.duration ?: 0L
        // ExoPlayer reports an unknown duration as C.TIME_UNSET, which is negative, so nothing is
        // sent until the length is known.
        if (pos > 0 && dur > 0) {
            lifecycleScope.launch {
                try {
                    val token = prefs.token ?: ""
                    // The presence of episodeId decides between "episode" and "movie".
                    val type = if (episodeId != null) "episode" else "movie"
                    qhdApi.trackWatchProgress(token, contentId, type, pos, dur)
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Failed to track progress: ${e.message}")
                }
            }
        }
    }

}
