/*
 * Full-screen ExoPlayer screen for on-demand titles, series episodes and live channels. onCreate
 * copies intent extras and the one-shot companion lists into fields, builds the sidebar model, and
 * wires the UI. onStart builds a player from streamUrl and onStop saves progress and releases it,
 * so the player exists only between those two callbacks. Live mode adds channel switching by
 * index, a category-filtered sidebar, EPG overlays and timeshift, all by swapping the media item
 * on the same player; VOD mode adds progress posting, subtitle lookup, skip-intro and a
 * next-episode countdown. dispatchKeyEvent and handleKeyDown route D-pad keys according to which
 * overlay flags are set.
 */
package net.galrorel.hoteltv.ui.player

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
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
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.net.URI
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdApiService
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.databinding.DialogAudioSubtitleBinding
import net.galrorel.hoteltv.databinding.ItemTrackOptionBinding
import net.galrorel.hoteltv.databinding.LayoutChannelSidebarBinding
import net.galrorel.hoteltv.databinding.LayoutNextEpisodeOverlayBinding
import net.galrorel.hoteltv.databinding.LayoutTvTrackPanelBinding
import net.galrorel.hoteltv.models.EpgProgram
import net.galrorel.hoteltv.models.Episode
import net.galrorel.hoteltv.models.SkipTiming
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.epg.EpgActivity
import net.galrorel.hoteltv.ui.livetv.LiveTvActivity
import net.galrorel.hoteltv.utils.PrefsManager
import net.galrorel.hoteltv.utils.TimeshiftHelper
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.toast
import net.galrorel.hoteltv.utils.visible
import net.galrorel.hoteltv.utils.visibleIf

/**
 * All state sits in mutable fields shared by the player listener, lifecycleScope coroutines,
 * Handler runnables and key handlers; each of these runs on the main thread, so the fields are
 * read and written without locking.
 */
class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    /**
     * Created on first use; supplies the auth token, the saved server address and the auto-play
     * switch read by the countdown logic.
     */
    internal val prefs: PrefsManager by lazy { PrefsManager(this) }
    /**
     * Created on first use and shared by the EPG, server list, watch-progress and skip-timing
     * requests below.
     */
    internal val qhdApi: QhdApiService by lazy { QhdApiProvider() }

    /**
     * Null before onStart and after releasePlayer; every use goes through a safe call, so actions
     * taken while the activity is stopped change fields but touch no player.
     */
    private var player: ExoPlayer? = null
    /**
     * The URL of whatever is playing now; channel switches, timeshift, server switching and the
     * next episode all overwrite it, and initPlayer always loads from it, so a restart after
     * onStop resumes the latest source.
     */
    private var streamUrl: String = ""
    private var title: String = ""
    /**
     * Compared against the literal strings "live" and "vod" throughout; any value other than
     * "live" gets the VOD UI, but progress tracking and subtitle loading require exactly "vod".
     */
    private var contentType: String = TYPE_VOD
    /**
     * Zero turns off startTracking, saveProgress and markAsCompleted; playNextEpisode replaces it
     * with the next episode's id.
     */
    private var contentId: Int = 0
    /**
     * Chooses the "episode" or "movie" type sent with progress and is required, together with
     * seriesId, before skip reports are sent.
     */
    var episodeId: Int? = null // null for movies, set for series episodes
    private var imdbId: String? = null
    /**
     * In milliseconds; applied only for "vod" and only when positive, before prepare, and reset to
     * 0 when moving to the next episode.
     */
    private var startPosition: Long = 0L
    private var subtitles: List<Subtitle> = emptyList()
    /**
     * Changed in 500 ms steps and clamped to -5000..5000 by the dialog and panel buttons; only
     * positive values change behaviour, by delaying cues in onCues.
     */
    private var subtitleOffsetMs: Long = 0

    // Channel switching
    private var channelUrls: ArrayList<String>? = null
    /**
     * Kept index-aligned with channelUrls; playNextChannel, playPreviousChannel and
     * switchToChannel do nothing when either list is null.
     */
    private var channelNames: ArrayList<String>? = null
    /**
     * Indexes channelUrls, channelNames and sidebarChannels alike, which works because
     * buildSidebarData creates exactly one SidebarChannel per URL in the same order.
     */
    private var currentChannelIndex: Int = 0

    // Enhanced channel sidebar data
    private var channelSidebarBinding: LayoutChannelSidebarBinding? = null
    private var tvTrackPanelBinding: LayoutTvTrackPanelBinding? = null
    private var channelSidebarAdapter: ChannelSidebarAdapter? = null
    private var epgTimelineAdapter: EpgTimelineAdapter? = null
    /**
     * One entry per channel URL, same order; empty when either URL or name list was missing.
     */
    private var sidebarChannels: List<SidebarChannel> = emptyList()
    private var sidebarCategories: List<SidebarCategory> = emptyList()
    /**
     * Slot 0 means all channels; slot k greater than 0 means sidebarCategories[k - 1], so the
     * valid range is 0..sidebarCategories.size.
     */
    private var currentCategoryIndex: Int = 0
    /**
     * These three overlay flags decide where D-pad keys go and keep hideLiveControls from hiding
     * controls while any overlay is open.
     */
    private var isChannelSidebarVisible = false
    private var isEpgTimelineVisible = false
    private var isTvTrackPanelVisible = false
    private var epgProgramsList: List<EpgProgram> = emptyList()
    /**
     * True while a past programme is playing; switching channels or returning to live clears it
     * together with liveStreamUrl and swaps the badges back.
     */
    private var isTimeshifting: Boolean = false
    private var liveStreamUrl: String = "" // Original live stream URL before timeshifting

    // Series/episode support
    internal var seriesId = 0
    private var episodesList: List<Episode> = emptyList()
    /**
     * Position of the playing episode in episodesList; playNextEpisode increments it before
     * looking up the next item.
     */
    private var currentEpisodeIndex: Int = 0
    private var seriesTitle: String? = null
    /**
     * Null until fetchSkipTiming succeeds; both monitors fall back to fixed defaults while it is
     * null, so a monitor started before the response arrives keeps the defaults for that run.
     */
    private var skipTiming: SkipTiming? = null
    private var skipIntroJob: Job? = null
    private var creditsMonitorJob: Job? = null
    private var countdownJob: Job? = null
    /**
     * Set when the credits monitor shows the countdown, so the prompt appears at most once per
     * episode and the end-of-stream branch does not show it a second time; playNextEpisode clears
     * it.
     */
    private var hasShownCreditsPrompt: Boolean = false

    private val isSeriesEpisode: Boolean
        get() = episodesList.isNotEmpty()

    private val hasNextEpisode: Boolean
        get() = episodesList.isNotEmpty() && currentEpisodeIndex < episodesList.size - 1

    /**
     * Live errors are retried in place up to maxRetries times; the count goes back to 0 on
     * STATE_READY and whenever a new stream is loaded, so the limit counts consecutive failures of
     * one source.
     */
    private var retryCount = 0
    private val maxRetries = 3
    /**
     * Mirrors the controller visibility listener; VOD key handling reads it to bring the
     * controller back before moving focus.
     */
    private var controlsVisible = true
    /**
     * Keeps a second loadSubtitles call from starting while one runs, and makes the dialog show a
     * non-clickable loading row when no subtitles are known yet.
     */
    private var isLoadingSubtitles = false
    /** Job that posts watch progress every 30 seconds */
    private var trackingJob: Job? = null
    /**
     * Assigned in initPlayer; the quality and track menus use it, so they depend on initPlayer
     * having run, which onStart does before the user can interact.
     */
    private lateinit var trackSelector: DefaultTrackSelector

    // Subtitle delay handling
    private val subtitleHandler = Handler(Looper.getMainLooper())
    /**
     * The cue list waiting to be drawn once the positive offset elapses.
     */
    private var pendingCues: List<Cue> = emptyList()

    // Live controls visibility handler
    private val liveControlsHandler = Handler(Looper.getMainLooper())
    private val hideLiveControlsRunnable = Runnable { hideLiveControls() }
    private val LIVE_CONTROLS_TIMEOUT_MS = 30000L // 30 seconds
    /**
     * Lets showError skip to the next channel only once after a decoder failure; STATE_READY
     * clears it, so a chain of failing channels stops after one automatic skip.
     */
    private var autoSkippedChannel = false

    // Audio & Subtitle menu selection state
    /** Currently selected audio track index */
    private var selectedAudioTrackIndex = -1
    /** Currently selected subtitle track index (-1 = disabled) */
    private var selectedSubtitleTrackIndex = -1
    /**
     * Holds the last bottom sheet shown on non-TV devices.
     */
    private var audioSubtitleDialog: BottomSheetDialog? = null

    /**
     * Extra keys shared with whatever starts this screen; the guide key handler also uses them to
     * pass the channel lists on to EpgActivity.
     */
    companion object {
        private const val TAG = "PlayerActivity"
        const val EXTRA_STREAM_URL = "stream_url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TYPE = "type"
        const val EXTRA_CONTENT_ID = "content_id"
        const val EXTRA_EPISODE_ID = "episode_id"
        const val EXTRA_IMDB_ID = "imdb_id"
        const val EXTRA_START_POSITION = "start_position"
        const val TYPE_VOD = "vod"
        const val TYPE_LIVE = "live"
        const val EXTRA_CHANNEL_URLS = "channel_urls"
        const val EXTRA_CHANNEL_NAMES = "channel_names"
        const val EXTRA_CHANNEL_INDEX = "channel_index"
        const val EXTRA_CHANNEL_IDS = "channel_ids"
        const val EXTRA_CHANNEL_LOGOS = "channel_logos"
        const val EXTRA_CHANNEL_CATEGORY_IDS = "channel_category_ids"
        const val EXTRA_CATEGORY_IDS = "category_ids"
        const val EXTRA_CATEGORY_NAMES = "category_names"
        const val EXTRA_SERIES_ID = "series_id"
        const val EXTRA_EPISODES_JSON = "episodes_json"
        const val EXTRA_EPISODE_INDEX = "episode_index"
        const val EXTRA_SERIES_TITLE = "series_title"

        // Pending channel and category lists handed over outside the intent;
        // onCreate() prefers them over the intent extras and clears them.
        var pendingChannelIds: ArrayList<Int>? = null
        /**
         * These are static fields, so a list set for one launch stays in place until some
         * PlayerActivity.onCreate reads and clears them; each one takes priority over the matching
         * intent extra.
         */
        var pendingChannelNames: ArrayList<String>? = null
        var pendingChannelLogos: ArrayList<String>? = null
        var pendingChannelUrls: ArrayList<String>? = null
        var pendingChannelCategoryIds: ArrayList<Int>? = null
        var pendingCategoryIds: ArrayList<Int>? = null
        var pendingCategoryNames: ArrayList<String>? = null
    }

    /**
     * Order matters: channel lists must be in place before buildSidebarData, and sidebar data
     * before setupUI and setupChannelSidebar read sidebarChannels; the player itself is built
     * later in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get data from intent
        streamUrl = intent.getStringExtra(EXTRA_STREAM_URL) ?: ""
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        contentType = intent.getStringExtra(EXTRA_TYPE) ?: TYPE_VOD
        contentId = intent.getIntExtra(EXTRA_CONTENT_ID, 0)
        // A missing extra reads as 0, and 0 or any negative id becomes null.
        episodeId = intent.getIntExtra(EXTRA_EPISODE_ID, 0).let { if (it > 0) it else null }
        imdbId = intent.getStringExtra(EXTRA_IMDB_ID)
        startPosition = intent.getLongExtra(EXTRA_START_POSITION, 0L)

        // Get series/episodes data
        seriesId = intent.getIntExtra(EXTRA_SERIES_ID, 0)
        // Episodes arrive as a JSON array parsed with Gson; if parsing throws, episodesList stays
        // empty and every series feature stays off, and the index extra is read only on success
        // and taken as given.
        intent.getStringExtra(EXTRA_EPISODES_JSON)?.let { json ->
            try {
                val gson = com.google.gson.Gson()
                val episodes = gson.fromJson(json, Array<Episode>::class.java)
                episodesList = episodes.toList()
                currentEpisodeIndex = intent.getIntExtra(EXTRA_EPISODE_INDEX, 0)
                seriesTitle = intent.getStringExtra(EXTRA_SERIES_TITLE)
                android.util.Log.d("PlayerActivity", "Episodes list: ${episodesList.size}, index: $currentEpisodeIndex")
            } catch (e: Exception) {
                android.util.Log.e("PlayerActivity", "Failed to parse episodes JSON: ${e.message}")
            }
        }

        // Get channel list and index for channel switching

        // Check companion variables first, then intent
        channelUrls = pendingChannelUrls ?: intent.getStringArrayListExtra(EXTRA_CHANNEL_URLS)
        channelNames = pendingChannelNames ?: intent.getStringArrayListExtra(EXTRA_CHANNEL_NAMES)
        // The index comes only from the intent; there is no pending companion variant for it.
        currentChannelIndex = intent.getIntExtra(EXTRA_CHANNEL_INDEX, 0)
        // Get enhanced sidebar data (prefer companion variables over intent)
        val channelIds = pendingChannelIds ?: intent.getIntegerArrayListExtra(EXTRA_CHANNEL_IDS)
        val channelLogos = pendingChannelLogos ?: intent.getStringArrayListExtra(EXTRA_CHANNEL_LOGOS)
        val channelCategoryIds = pendingChannelCategoryIds ?: intent.getIntegerArrayListExtra(EXTRA_CHANNEL_CATEGORY_IDS)
        val categoryIds = pendingCategoryIds ?: intent.getIntegerArrayListExtra(EXTRA_CATEGORY_IDS)
        val categoryNames = pendingCategoryNames ?: intent.getStringArrayListExtra(EXTRA_CATEGORY_NAMES)

        // Clear companion variables after consuming
        pendingChannelUrls = null
        // Clearing them means a later launch that sets no pending lists falls back to the intent
        // extras instead of reusing stale data.
        pendingChannelNames = null
        pendingChannelIds = null
        pendingChannelLogos = null
        pendingChannelCategoryIds = null
        pendingCategoryIds = null
        pendingCategoryNames = null

        // Reads channelUrls and channelNames, which were assigned just above.
        buildSidebarData(channelIds, channelLogos, channelCategoryIds, categoryIds, categoryNames)

        android.util.Log.d("PlayerActivity", "=== PLAYER STARTED ===")
        android.util.Log.d("PlayerActivity", "Stream URL: $streamUrl")
        android.util.Log.d("PlayerActivity", "Title: $title")
        android.util.Log.d("PlayerActivity", "Type: $contentType")
        android.util.Log.d("PlayerActivity", "IMDB ID: $imdbId")

        // finish() inside onCreate skips onStart, so with no URL the player is never built.
        if (streamUrl.isEmpty()) {
            toast(getString(R.string.no_stream_url_provided))
            finish()
            return
        }

        setupFullscreen()
        setupUI()
        setupChannelSidebar()
        loadSubtitles()

        // Fetch skip timing if this is a series episode
        if (isSeriesEpisode && seriesId > 0) {
            // The request runs asynchronously; monitors that start before it returns use their
            // default timings.
            fetchSkipTiming()
        }
    }

    /**
     * Categories are built only when both category lists exist with equal sizes, since names are
     * looked up by the id's position. Each channel URL then becomes a SidebarChannel whose missing
     * id falls back to its list index, missing name to "Channel n" and missing category to 0; for
     * example three URLs with ids [10, 11] give ids 10, 11 and 2.
     */
    private fun buildSidebarData(
        channelIds: ArrayList<Int>?,
        channelLogos: ArrayList<String>?,
        channelCategoryIds: ArrayList<Int>?,
        categoryIds: ArrayList<Int>?,
        categoryNames: ArrayList<String>?
    ) {
        // Build categories
        if (categoryIds != null && categoryNames != null && categoryIds.size == categoryNames.size) {
            sidebarCategories = categoryIds.mapIndexed { index, id ->
                SidebarCategory(id, categoryNames[index])
            }
        }

        // Build channels from existing data
        val urls = channelUrls ?: return
        // Returns before channels are built when either list is null, leaving sidebarChannels
        // empty even if categories were just filled.
        val names = channelNames ?: return
        sidebarChannels = urls.mapIndexed { index, url ->
            SidebarChannel(
                id = channelIds?.getOrNull(index) ?: index,
                name = names.getOrNull(index) ?: "Channel ${index + 1}",
                url = url,
                logo = channelLogos?.getOrNull(index),
                categoryId = channelCategoryIds?.getOrNull(index) ?: 0
            )
        }

        // Logged count reflects both lists after any early categories-only return was skipped.
        android.util.Log.d("PlayerActivity", "Sidebar data: ${sidebarChannels.size} channels, ${sidebarCategories.size} categories")
    }

    /**
     * A fresh player is built on every start, so coming back from the background reloads streamUrl
     * and, for VOD, seeks only to startPosition.
     */
    override fun onStart() {
        super.onStart()
        initPlayer()
    }

    /**
     * saveProgress reads position and duration from the player, so it must run before
     * releasePlayer nulls it; in the other order no progress would be sent.
     */
    override fun onStop() {
        super.onStop()
        saveProgress()
        releasePlayer()
    }

    /**
     * Keeps the screen awake, locks landscape in either direction, draws behind the system bars
     * and hides them, letting a swipe bring them back briefly.
     */
    private fun setupFullscreen() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Hide system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }


    /**
     * Wires the top buttons, mode-specific controls, the skip-intro action and the controller
     * visibility listener; live mode hides the back button and title and shows the EPG button and
     * auto-hiding live controls.
     */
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
                // Deferred with post so the lookups of the player view's built-in controls run on
                // a later main-thread turn instead of during onCreate.
                hideExoControlsForLiveTV()
            }
            // With the player view unfocusable, D-pad focus goes to the action buttons that
            // dispatchKeyEvent moves between.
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

        // Each focused top button turns blue and scales to 1.2; losing focus restores white and
        // 1.0.
        for (button in topButtons) {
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

        // Previous and next channel buttons appear only when there is more than one URL to step
        // through.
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
            val contentFrame = binding.playerView.findViewById<android.widget.FrameLayout>(com.google.android.exoplayer2.ui.R.id.exo_content_frame)
            // VOD gets a half-transparent logo added to the player's content frame at 60 dp square
            // with 12 dp top and end margins; for example at density 2.0 that is 120 px with 24 px
            // margins.
            contentFrame?.let {
                val watermarkView = ImageView(this).apply {
                    setImageResource(R.drawable.ic_splash_logo)
                    alpha = 0.50f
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
            // Seeks to the intro end from skipTiming when its confidence is positive, otherwise 30
            // s ahead; at 45 s with introEndSec 85 that is 85000 ms, and without timing it is
            // 75000 ms. Start and duration are captured in seconds before the seek and reported
            // only when seriesId and episodeId are both set.
            player?.let { p ->
                val startSec = (p.currentPosition / 1000).toInt()
                val durationSec = (p.duration / 1000).toInt()
                val skipTo = skipTiming?.let { t ->
                    if (t.confidence > 0) t.introEndSec * 1000L else p.currentPosition + 30000
                } ?: (p.currentPosition + 30000)
                p.seekTo(skipTo)
                if (seriesId > 0 && episodeId != null) {
                    lifecycleScope.launch {
                        reportSkipIntro(startSec, durationSec)
                    }
                }
            }
            // Hiding the button and cancelling the monitor keeps it from reappearing until the
            // next STATE_READY restarts the monitor.
            binding.skipIntroButton.gone()
            skipIntroJob?.cancel()
        }

        // Show or hide the top controls together with the player controller
        binding.playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener { visibility ->
            controlsVisible = visibility == View.VISIBLE
            // Live mode shows and hides its top controls on its own timer, so only VOD makes them
            // follow the controller.
            val isLive = (contentType == "live")
            
            if (!isLive) {
                binding.topControls.visibleIf(controlsVisible)
                binding.subtitleButton.visibleIf(controlsVisible)
                binding.qualityButton.visibleIf(controlsVisible)
                binding.serverButton.visibleIf(controlsVisible)
            }
            
            // Focus highlight for the main playback controls when they are shown
            if (controlsVisible) {
                // The rewind, play/pause and fast-forward buttons get the same focus tint and
                // scale as the top buttons, reattached each time the controller shows.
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
            
            // While the sidebar is open the toggle button is kept hidden.
            if (contentType == "live" && sidebarChannels.size > 1) {
                if (isChannelSidebarVisible) {
                    // Sidebar currently open, hide the toggle button.
                    binding.btnToggleChannelList.gone()
                }
            }
        })
    }

    /**
     * Runs only for live mode with at least one channel; it binds the included sidebar, wires the
     * category arrows and fills the list from getFilteredChannels. The toggle button ends up
     * hidden on every path here, so the sidebar is opened from the OK key handlers; any exception
     * also just hides the toggle.
     */
    private fun setupChannelSidebar() {
        Log.d("PlayerActivity", "setupChannelSidebar: type=$contentType, sidebarChannels=${sidebarChannels.size}, channelUrls=${channelUrls?.size ?: 0}")
        
        // Only show sidebar for live TV mode
        if (contentType != "live") {
            Log.d("PlayerActivity", "Not live TV, hiding sidebar toggle")
            binding.btnToggleChannelList.gone()
            return
        }

        // For live TV, check channelUrls first, then sidebarChannels
        val hasChannels = (channelUrls?.size ?: 0) >= 1 || 
                          sidebarChannels.size >= 1
        if (!hasChannels) {
            Log.d("PlayerActivity", "No channels at all, hiding sidebar toggle")
            binding.btnToggleChannelList.gone()
            return
        }

        try {
            val sidebarInclude = findViewById<View>(R.id.channelSidebarInclude)
            Log.d("PlayerActivity", "Sidebar view found: ${sidebarInclude != null}")
            
            if (sidebarInclude == null) { 
                Log.e("PlayerActivity", "Channel sidebar view not found")
                binding.btnToggleChannelList.gone(); 
                return 
            }
    
            // Falls back to the include root when the layout has no inner container with that id.
            val sidebarContainer = sidebarInclude.findViewById<View>(R.id.channelSidebar) ?: sidebarInclude
            Log.d("PlayerActivity", "Sidebar container: ${sidebarContainer.javaClass.simpleName}")
            
            // Hide the live toggle button
            binding.btnToggleChannelList.gone()
    
            val btnPrev = sidebarInclude.findViewById<View>(R.id.btnPrevCategoryText)
            val btnNext = sidebarInclude.findViewById<View>(R.id.btnNextCategoryText)
            val tvCategoryName = sidebarInclude.findViewById<TextView>(R.id.tvCategoryName)
            val rvChannelList = sidebarInclude.findViewById<RecyclerView>(R.id.rvChannelList)
            
            Log.d("PlayerActivity", "Sidebar views: prev=${btnPrev != null}, next=${btnNext != null}, cat=${tvCategoryName != null}, rv=${rvChannelList != null}")
    
            // Bind binding to the included layout root to access its views
            channelSidebarBinding = try {
                // A bind failure leaves the binding null, and updateCategoryDisplay then finds the
                // name view by id instead.
                LayoutChannelSidebarBinding.bind(sidebarInclude)
            } catch (e: Exception) { 
                Log.e("PlayerActivity", "Failed to bind sidebar: ${e.message}")
                null 
            }
    
            btnPrev?.setOnClickListener { navigateCategory(-1) }
            btnNext?.setOnClickListener { navigateCategory(1) }
    
            if (rvChannelList != null) {
                rvChannelList.layoutManager = LinearLayoutManager(this)
                // The highlighted id comes from sidebarChannels at currentChannelIndex, or -1 when
                // the index is out of range, in which case no row is highlighted.
                channelSidebarAdapter = ChannelSidebarAdapter(
                    getFilteredChannels(),
                    sidebarChannels.getOrNull(currentChannelIndex)?.id ?: -1
                ) { switchToChannelFromSidebar(it) }
                rvChannelList.adapter = channelSidebarAdapter
                Log.d("PlayerActivity", "Channel adapter set with ${getFilteredChannels().size} channels")
            }
            updateCategoryDisplay()
            Log.d("PlayerActivity", "Channel sidebar setup complete!")
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error setting up channel sidebar: ${e.message}", e)
            binding.btnToggleChannelList.gone()
        }
    }

    /**
     * Returns the whole list when there are no categories or when the index is 0 ("All channels")
     * or negative. Otherwise slot k keeps only channels whose categoryId matches category k - 1.
     */
    private fun getFilteredChannels(): List<SidebarChannel> {
        if (sidebarCategories.isEmpty() || currentCategoryIndex < 0) return sidebarChannels
        // Example: with categories [id 5, id 7] and index 2, category id 7 is chosen and only
        // channels with categoryId 7 remain; an index above the category count finds no category
        // and returns the whole list.
        val category = sidebarCategories.getOrNull(currentCategoryIndex - 1)
        return if (category != null && currentCategoryIndex != 0) {
            sidebarChannels.filter { it.categoryId == category.id }
        } else {
            sidebarChannels
        }
    }

    /**
     * Uses the same slot mapping as getFilteredChannels, so slot 0 or a slot with no matching
     * category shows the all-channels label.
     */
    private fun updateCategoryDisplay() {
        val categoryName = if (sidebarCategories.isNotEmpty() && currentCategoryIndex != 0) {
            sidebarCategories.getOrNull(currentCategoryIndex - 1)?.name ?: getString(R.string.all_channels)
        } else {
            getString(R.string.all_channels)
        }
        val tvName = channelSidebarBinding?.tvCategoryName ?: findViewById<TextView>(R.id.tvCategoryName)
        tvName?.text = categoryName
    }

    /**
     * Cycles through size + 1 slots, the extra one being all channels; adding the total before the
     * modulo keeps the result non-negative. With 2 categories, slot 0 with -1 gives (0 - 1 + 3) %
     * 3 = 2, and slot 2 with +1 gives 0.
     */
    private fun navigateCategory(direction: Int) {
        if (sidebarCategories.isEmpty()) return
        val totalCategories = sidebarCategories.size + 1
        currentCategoryIndex = (currentCategoryIndex + direction + totalCategories) % totalCategories
        updateCategoryDisplay()
        // The current channel stays highlighted only if it is in the newly filtered list.
        channelSidebarAdapter?.updateChannels(
            getFilteredChannels(),
            sidebarChannels.getOrNull(currentChannelIndex)?.id ?: -1
        )
    }
    

    /**
     * Each call pushes the hide deadline 30 s into the future, since the old pending runnable is
     * removed before the new one is posted.
     */
    private fun showLiveControls() {
        if (contentType != "live") return
        
        updateLiveChannelInfo()

        binding.channelInfoText.visible()
        binding.topControls.visible()
        binding.epgButton.visible()
        
        binding.subtitleButton.visible()
        binding.qualityButton.visible()
        binding.serverButton.visible()
        
        liveControlsHandler.removeCallbacks(hideLiveControlsRunnable)
        liveControlsHandler.postDelayed(hideLiveControlsRunnable, LIVE_CONTROLS_TIMEOUT_MS)
    }

    /**
     * When an overlay is open the hide is skipped and not re-armed, so the controls stay until the
     * next showLiveControls call starts a new timer.
     */
    private fun hideLiveControls() {
        if (contentType != "live") return
        
        if (!isChannelSidebarVisible && !isEpgTimelineVisible && !isTvTrackPanelVisible) {
            binding.channelInfoText.gone()
            binding.topControls.gone()
            binding.epgButton.gone()
            binding.subtitleButton.gone()
            binding.qualityButton.gone()
            binding.serverButton.gone()
            // Clearing focus keeps the now hidden buttons from holding D-pad focus.
            currentFocus?.clearFocus()
        }
    }

    /**
     * The number is the position in the full channel list plus one; index 4 with title "News"
     * gives "5  News", and a blank title gives empty text.
     */
    private fun updateLiveChannelInfo() {
        if (contentType != "live") return
        
        val channelNumber = currentChannelIndex + 1
        val channelName = title
        val channelInfo = if (channelName.isNotBlank()) {
            "$channelNumber  $channelName"
        } else {
            ""
        }
        binding.channelInfoText.text = channelInfo
    }

    private fun toggleChannelSidebar() {
        if (isChannelSidebarVisible) hideChannelSidebar() else showChannelSidebar()
    }

    /**
     * Refreshes the list for the current category, fills the info box, focuses the first row, and
     * hides the player controller and top controls so they do not overlap the sidebar.
     */
    private fun showChannelSidebar() {
        val sidebarInclude = findViewById<View>(R.id.channelSidebarInclude) ?: return
        val sidebarContainer = sidebarInclude.findViewById<View>(R.id.channelSidebar) ?: sidebarInclude
        sidebarContainer.visible()
        isChannelSidebarVisible = true
        binding.btnToggleChannelList.gone()
        binding.btnToggleChannelList.setImageResource(R.drawable.ic_chevron_left)

        val filteredChannels = getFilteredChannels()
        channelSidebarAdapter?.updateChannels(
            filteredChannels,
            sidebarChannels.getOrNull(currentChannelIndex)?.id ?: -1
        )
        
        val currentChannel = sidebarChannels.getOrNull(currentChannelIndex)
        val currentPosition = filteredChannels.indexOfFirst { currentChannel != null && it.id == currentChannel.id }
        // The number is the channel's position in the filtered list plus one; when the current
        // channel is filtered out, indexOfFirst returns -1 and the box shows 0.
        val channelNumber = currentPosition + 1
        updateCurrentChannelInfoBox(currentChannel, channelNumber)

        // Wait for RV to be laid out, then focus first channel
        sidebarInclude.findViewById<RecyclerView>(R.id.rvChannelList)?.let { rv ->
            if (filteredChannels.isNotEmpty()) {
                // Called only for a non-empty list, because it focuses row 0.
                focusFirstChannelReliably(rv)
            }
        }

        binding.playerView.hideController()
        binding.topControls.gone()
    }

    /**
     * Blocks descendant focus while scrolling to row 0, then waits for one global layout pass to
     * restore focus and give it to the first row; the listener removes itself, so it runs once per
     * call. A non-linear layout manager falls back to a posted focus request on child 0.
     */
    private fun focusFirstChannelReliably(rv: RecyclerView) {
        val lm = rv.layoutManager as? LinearLayoutManager ?: run {
            // Fallback
            rv.post { rv.getChildAt(0)?.requestFocus() }
            return
        }
        
        // Without the block, the list could move focus into some other row while the scroll is
        // still being laid out.
        rv.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        lm.scrollToPositionWithOffset(0, 0)
        
        // Use a listener that removes itself
        rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rv.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                val firstView = rv.findViewHolderForAdapterPosition(0)?.itemView
                // If row 0 is not bound after the layout pass, nothing gets focus.
                if (firstView != null) {
                    if (rv.hasFocus()) {
                        // Move focus from RV to first child when the list already holds focus
                        firstView.requestFocus()
                    } else {
                        // requestFocusFromTouch can take focus even when the window is in touch
                        // mode, where plain requestFocus may be refused.
                        firstView.requestFocusFromTouch()
                    }
                }
            }
        })
    }

    // ============ Channel Sidebar Functions ============

    private fun updateCurrentChannelInfoBox(channel: SidebarChannel?, number: Int) {
        // A null channel hides the box; otherwise the number and name are filled and the bottom
        // bar refresh also starts an EPG request for the channel.
        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return
        val currentChannelBox = include.findViewById<android.view.View>(R.id.currentChannelBox) ?: return

        if (channel == null) {
            currentChannelBox.gone()
            return
        }

        currentChannelBox.visible()

        val tvNumber = include.findViewById<TextView>(R.id.tvCurrentChannelNumber)
        val tvName = include.findViewById<TextView>(R.id.tvCurrentChannelName)

        tvNumber?.text = number.toString()
        tvName?.text = channel.name

        updateBottomInfoBar(channel)
    }

    /**
     * The clock is stamped once as HH:mm when the sidebar opens and is not updated afterwards. The
     * EPG and favorite listeners are reattached each time, capturing the channel passed in now.
     */
    private fun updateBottomInfoBar(channel: SidebarChannel?) {
        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return

        val tvTime = include.findViewById<TextView>(R.id.tvCurrentTime)
        tvTime?.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

        include.findViewById<android.view.View>(R.id.btnShowEpg)?.setOnClickListener {
            hideChannelSidebar()
            toggleEpgTimeline()
        }

        include.findViewById<android.view.View>(R.id.btnAddFavorite)?.let { btnFavorite ->
            val ivFavoriteIcon = include.findViewById<ImageView>(R.id.ivFavoriteIcon)
            val tvFavoriteText = include.findViewById<TextView>(R.id.tvFavoriteText)
            btnFavorite.setOnClickListener {
                channel?.let { toggleChannelFavorite(it, ivFavoriteIcon, tvFavoriteText) }
            }
        }

        // Each sidebar opening issues a new EPG request for the given channel.
        channel?.let { loadEpgForChannel(it.id) }
    }

    /**
     * The playing programme is the first one whose isLive() is true; fallback texts use the
     * channel at currentChannelIndex when the response arrives, not channelId. A thrown exception
     * is only logged and leaves the views as they were.
     */
    private fun loadEpgForChannel(channelId: Int) {
        lifecycleScope.launch {
            try {
                val response = qhdApi.getEpg(channelId)
                if (response.isSuccessful) {
                    val programs = response.body()?.programmes ?: emptyList()
                    val currentProgram = programs.find { it.isLive() }
                    runOnUiThread {
                        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return@runOnUiThread
                        val tvProgramTitle = include.findViewById<TextView>(R.id.tvProgramTitle)
                        val tvProgramDesc = include.findViewById<TextView>(R.id.tvProgramDescription)
                        val tvProgramStart = include.findViewById<TextView>(R.id.tvProgramStartTime)
                        val tvProgramEnd = include.findViewById<TextView>(R.id.tvProgramEndTime)
                        val programProgress = include.findViewById<ProgressBar>(R.id.programProgress)
                        val unavailable = getString(R.string.program_guide_not_available)

                        if (currentProgram != null) {
                            tvProgramTitle?.text = currentProgram.title
                            tvProgramDesc?.text = currentProgram.description
                                ?: "Program on ${sidebarChannels.getOrNull(currentChannelIndex)?.name ?: ""}"
                            tvProgramStart?.text = currentProgram.getStartTimeFormatted().ifEmpty { "--:--" }
                            tvProgramEnd?.text = currentProgram.getEndTimeFormatted().ifEmpty { "--:--" }
                            // Progress is clamped to 0..100, so a reported 130 shows as 100.
                            programProgress?.progress = currentProgram.getProgressPercent().coerceIn(0, 100)
                        } else {
                            tvProgramTitle?.text = sidebarChannels.getOrNull(currentChannelIndex)?.name
                                ?: getString(R.string.no_program_info)
                            tvProgramDesc?.text = unavailable
                            tvProgramStart?.text = "--:--"
                            tvProgramEnd?.text = "--:--"
                            programProgress?.progress = 0
                        }
                    }
                } else {
                    Log.e("PlayerActivity", "Failed to load EPG: ${response.code()}")
                    runOnUiThread {
                        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return@runOnUiThread
                        val tvProgramTitle = include.findViewById<TextView>(R.id.tvProgramTitle)
                        val tvProgramDesc = include.findViewById<TextView>(R.id.tvProgramDescription)
                        tvProgramTitle?.text = sidebarChannels.getOrNull(currentChannelIndex)?.name
                            ?: getString(R.string.no_program_info)
                        tvProgramDesc?.text = getString(R.string.program_guide_not_available)
                    }
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "EPG error: ${e.message}")
            }
        }
    }

    /**
     * Flips the flag on the in-memory SidebarChannel and swaps the star icon and label text to
     * match.
     */
    private fun toggleChannelFavorite(
        channel: SidebarChannel,
        ivFavoriteIcon: android.widget.ImageView?,
        tvFavoriteText: android.widget.TextView?
    ) {
        channel.isFavorite = !channel.isFavorite
        if (channel.isFavorite) {
            ivFavoriteIcon?.setImageResource(android.R.drawable.btn_star_big_on)
            tvFavoriteText?.text = getString(R.string.remove_from_favorites)
            toast("Added to favorites")
        } else {
            ivFavoriteIcon?.setImageResource(android.R.drawable.btn_star_big_off)
            tvFavoriteText?.text = getString(R.string.add_to_favorites)
            toast("Removed from favorites")
        }
    }

    /**
     * After closing, live mode restarts the control timer and VOD shows the player controller
     * again.
     */
    private fun hideChannelSidebar() {
        val include = findViewById<android.view.View>(R.id.channelSidebarInclude)
        val sidebar = include?.findViewById<android.view.View>(R.id.channelSidebar) ?: include
        sidebar?.gone()
        isChannelSidebarVisible = false
        binding.btnToggleChannelList.gone()

        if (contentType == "live") {
            showLiveControls()
        } else {
            binding.playerView.showController()
        }
    }

    private fun switchToChannelFromSidebar(channel: SidebarChannel) {
        // The lookup is by id in the full list, so the found index also indexes channelUrls; with
        // duplicate ids the first match wins, and when no id matches nothing switches but the
        // sidebar still closes.
        val index = sidebarChannels.indexOfFirst { it.id == channel.id }
        if (index >= 0) {
            currentChannelIndex = index

            // A channel switch leaves timeshift, since the new channel's URL is already a live
            // one.
            if (isTimeshifting) {
                isTimeshifting = false
                liveStreamUrl = ""
                binding.timeshiftBadge.gone()
                binding.btnReturnToLiveTop.gone()
                binding.liveBadge.visible()
            }

            streamUrl = channel.url
            title = channel.name
            retryCount = 0
            binding.titleText.text = title
            binding.loadingView.visible()

            // streamUrl is updated even when there is no player, so the next initPlayer starts on
            // the chosen channel.
            player?.let {
                val mediaItem = MediaItem.fromUri(streamUrl)
                it.setMediaItem(mediaItem)
                it.prepare()
                it.play()
            }

            channelSidebarAdapter?.updateCurrentChannel(channel.id)
            loadEpgForChannel(channel.id)
        }
        hideChannelSidebar()
    }

    /**
     * Builds the track selector, an HTTP source with 30 s connect and read timeouts that follows
     * cross-protocol redirects, mode-specific buffering and a codec selector, then attaches the
     * listener and loads streamUrl. playWhenReady is set before prepare, so playback starts once
     * enough is buffered.
     */
    private fun initPlayer() {
        // Starts with a standard-definition size cap and English as the preferred text language;
        // the quality dialog can lift or replace the cap.
        val ts = DefaultTrackSelector(this).apply {
            setParameters(
                buildUponParameters()
                    .setMaxVideoSizeSd()
                    .setPreferredTextLanguage("en")
            )
        }
        trackSelector = ts

        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("GalrorelHotelTV-Android/1.0")
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true)

        val dataSourceFactory = DefaultDataSource.Factory(this, httpDataSourceFactory)

        // Arguments are minimum buffer, maximum buffer, buffer needed to start and buffer needed
        // after a rebuffer, in ms; live keeps 2.5-5 s and starts after 1 s, VOD keeps 15-30 s and
        // starts after 2.5 s.
        val loadControl = if (contentType == "live") {
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(2_500, 5_000, 1_000, 2_000)
                .build()
        } else {
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(15_000, 30_000, 2_500, 5_000)
                .build()
        }

        // ── Subtitle styling ──
        val subtitleView = binding.subtitleView
        // The style goes on the separate subtitle view that onCues feeds, because the player
        // view's own subtitle view is hidden below.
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
            // sortedBy on a Boolean puts false before true and keeps the original order within
            // each group, so [hevcA, avcB, hevcC, avcD] becomes [avcB, avcD, hevcA, hevcC].
            infos.sortedBy { info ->
                info.name.contains("hevc", ignoreCase = true) ||
                    info.name.contains("h265", ignoreCase = true)
            }
        }

        // Decoder fallback lets the renderer try the next decoder in the sorted list when one
        // fails to initialise.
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

                    // Pending posts are dropped first, so only the newest cue group is ever drawn;
                    // with a 1500 ms offset a group is drawn 1.5 s after it arrives unless a newer
                    // group replaces it sooner, and an empty group that clears the text is delayed
                    // the same way.
                    override fun onCues(cueGroup: CueGroup) {
                        // Apply subtitle offset by delaying cue rendering
                        subtitleHandler.removeCallbacksAndMessages(null)
                        if (subtitleOffsetMs > 0) {
                            pendingCues = cueGroup.cues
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
                        // Live errors re-prepare the same item; for example the fourth consecutive
                        // failure without a READY in between goes to showError. VOD errors always
                        // go there.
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
                            // Each entry into READY, including after rebuffering, resets the
                            // counters and restarts tracking and both series monitors; each start
                            // method cancels its earlier job first, so loops do not pile up.
                            Player.STATE_READY -> {
                                binding.loadingView.gone()
                                retryCount = 0
                                autoSkippedChannel = false
                                startTracking()
                                // Start skip-intro and credits monitors for series
                                if (isSeriesEpisode) {
                                    startSkipIntroMonitor()
                                    startCreditsMonitor()
                                }
                            }
                            // Ending a VOD marks it completed; the countdown appears here only if
                            // the credits monitor did not already show it, a next episode exists
                            // and auto-play is on.
                            Player.STATE_ENDED -> {
                                if (contentType == "vod") {
                                    markAsCompleted()
                                    // Don't auto-close for series with next episode
                                    if (!hasShownCreditsPrompt && hasNextEpisode && prefs.isAutoPlayEnabled) {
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

                // The seek is queued before prepare, so loading begins at the resume point.
                if (startPosition > 0 && contentType == "vod") {
                    exoPlayer.seekTo(startPosition)
                }

                exoPlayer.prepare()
            }
    }

    /**
     * Cancels every coroutine job and handler callback along with the player, so none of them
     * touches a released player; the series flags are left as they are.
     */
    private fun releasePlayer() {
        player?.let {
            it.release()
            player = null
        }
        trackingJob?.cancel()
        skipIntroJob?.cancel()
        creditsMonitorJob?.cancel()
        countdownJob?.cancel()
        subtitleHandler.removeCallbacksAndMessages(null)
        liveControlsHandler.removeCallbacks(hideLiveControlsRunnable)
    }

    /**
     * Live decoder failures with more than one channel skip once to the next channel; every other
     * error shows a blocking dialog whose retry re-prepares the same item and whose close button
     * finishes the screen.
     */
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
        val isStreamError = error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED ||  // decoding failed
            error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED // decoder init failed
        
        // The flag is set before playNextChannel so a failure of the next channel goes to the
        // dialog instead of skipping again.
        if (contentType == "live" && isStreamError && channelUrls != null && channelUrls!!.size > 1 && !autoSkippedChannel) {
            autoSkippedChannel = true
            toast(getString(R.string.channel_unavailable_skipping))
            playNextChannel()
            return
        }

        // Build a more descriptive error message
        val errorMsg = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "Network connection failed"
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "Connection timeout"
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> "Invalid stream format"
            else -> "Playback error: ${error.message}"
        }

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

    /**
     * Lists every video track of the current tracks after an Auto entry; index 0 of the formats
     * list is null so the label and format lists stay aligned on the same index. One group with
     * 360p and 720p tracks gives Auto, 360p, 720p.
     */
    private fun showQualityDialog() {
        val p = player ?: return
        val tracks = p.currentTracks ?: return
        val allGroups = tracks.groups ?: return
        val videoGroups = allGroups.filter { it.type == C.TRACK_TYPE_VIDEO }
        if (videoGroups.isEmpty()) {
            toast(getString(R.string.no_quality_options))
            return
        }

        val labels = mutableListOf<String>("Auto")
        val formats = mutableListOf<Format?>(null)

        for (group in videoGroups) {
            for (i in 0 until group.length) {
                val f = group.getTrackFormat(i)
                labels.add("${f.height}p")
                formats.add(f)
            }
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.player_quality))
            .setItems(labels.toTypedArray()) { _, which ->
                val selected = formats[which]
                // Auto removes the maximum size limit, including the SD cap set in initPlayer, and
                // resets the minimum to 0x0.
                if (which == 0) {
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .clearVideoSizeConstraints()
                            .setMinVideoSize(0, 0)   // a pinned size's minimum goes too
                    )
                } else if (selected != null) {
                    // Equal minimum and maximum pin selection to the chosen track's exact size.
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .setMaxVideoSize(selected.width, selected.height)
                            .setMinVideoSize(selected.width, selected.height)
                    )
                }
            }
            .show()
    }

    /**
     * The token falls back to an empty string when none is stored. A server counts as current when
     * its ip equals the saved address or, with nothing saved, when its own selected flag is set;
     * picking one saves its ip and rewrites the stream host, and the success toast appears even
     * when the URL did not change.
     */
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
                    val currentUrl = prefs.serverUrl ?: ""
                    val serverNames = servers.map { server ->
                        val isCurrent = server.ip == currentUrl || (currentUrl.isEmpty() && server.isSelected)
                        if (isCurrent) "${server.name} ✓" else server.name
                    }

                    MaterialAlertDialogBuilder(this@PlayerActivity)
                        .setTitle("CDN Server")
                        .setItems(serverNames.toTypedArray()) { _, which ->
                            val server = servers[which]
                            prefs.saveServerUrl(server.ip)
                            // Implement server switching via stream URL change
                            val currentPos = player?.currentPosition ?: 0L
                            val currentUrl = streamUrl
                            val newUrl = replaceServerInUrl(currentUrl, server.ip)
                            // initPlayer seeks to startPosition before preparing, so the explicit
                            // seek afterwards puts the new player where the old one was.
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

    /**
     * Only hosts containing a fixed fragment or "cdn" are swapped; the whole URL text has every
     * copy of the host replaced, so path, query and port stay as they were. A URL that fails to
     * parse or has no host is returned unchanged.
     */
    private fun replaceServerInUrl(url: String, newServerIp: String): String {
        // Try to replace the server IP/hostname in the URL while keeping the path
        return try {
            val uri = URI(url)
            val host = uri.host ?: return url
            if (host.contains("q-hd.net", ignoreCase = true) || host.contains("cdn", ignoreCase = true)) {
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
        // VOD only; the result replaces subtitles, while a failure leaves the previous list, and
        // the guard flag is cleared in finally either way.
        if (contentType != "vod") return
        if (isLoadingSubtitles) return
        isLoadingSubtitles = true

        lifecycleScope.launch {
            try {
                // Only ids starting with "tt" are sent, so an empty id, "none" or "N/A" falls back
                // to a lookup by title alone.
                val hasValidImdb = !imdbId.isNullOrEmpty() && imdbId != "none" && imdbId != "N/A" && imdbId!!.startsWith("tt")
                val repo = ContentRepository.current
                val result = repo.getMovieSubtitles(
                    imdbId = if (hasValidImdb) imdbId else null,
                    title = title.ifEmpty { null }
                )
                val providerName = if (HotelTvApp.instance.prefs.provider == "promax") "Promax" else "QHD"
                Log.d("PlayerActivity", "Loaded ${result.size} subtitles via $providerName")
                subtitles = result
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Subtitles load failed: ${e.message}")
            } finally {
                isLoadingSubtitles = false
            }
        }
    }

    /**
     * TV devices get the side panel instead. Otherwise the sheet lists audio tracks and subtitle
     * choices, and the offset buttons change subtitleOffsetMs for cues that arrive afterwards.
     */
    private fun showAudioSubtitleDialog() {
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
        // With no audio tracks a single placeholder row is shown; its groupIndex of -1 makes a
        // click only close the dialog.
        val audioList = if (audioTracks.isEmpty()) {
            listOf(TrackInfo("Default", "Auto", -1, -1, true))
        } else {
            audioTracks
        }
        dialogBinding.audioRecyclerView.adapter = TrackAdapter(
            tracks = audioList,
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
        // Rows go in a fixed order: Off first, then the stream's embedded text tracks, then either
        // the fetched subtitles or one loading row while a fetch is still running.
        val subtitleList = mutableListOf<TrackInfo>()
        // Always add "Off" option
        subtitleList.add(TrackInfo(getString(R.string.off), getString(R.string.no_subtitles), -1, -1, selectedSubtitleTrackIndex == -1))
        // Add ExoPlayer embedded subtitle tracks
        subtitleList.addAll(subtitleTracks)
        // Add API-fetched subtitles
        if (subtitles.isNotEmpty()) {
            // Release text longer than 25 characters keeps its first 22 plus "...", and parts join
            // with " • "; for example format srt with 12345 downloads gives "SRT • 12.3K
            // downloads".
            subtitles.forEachIndexed { index, sub ->
                val details = StringBuilder()
                if (sub.format.isNotEmpty()) details.append(sub.format.uppercase())
                if (!sub.release.isNullOrEmpty()) {
                    if (details.isNotEmpty()) details.append(" • ")
                    val rel = sub.release
                    val truncated = if (rel.length > 25) rel.take(22) + "..." else rel
                    details.append(truncated)
                }
                if (sub.downloadCount > 0) {
                    if (details.isNotEmpty()) details.append(" • ")
                    details.append(formatDownloadCount(sub.downloadCount))
                }
                subtitleList.add(TrackInfo(sub.language.ifEmpty { getString(R.string.unknown) }, details.toString().ifEmpty { "OpenSubtitles" }, -2, index, false))
            }
        } else if (isLoadingSubtitles) {
            subtitleList.add(TrackInfo(getString(R.string.loading_subtitles), getString(R.string.please_wait), -3, -1, false))
        }

        Log.d("PlayerActivity", "Total subtitle options: ${subtitleList.size}")
        dialogBinding.subtitleRecyclerView.adapter = TrackAdapter(
            tracks = subtitleList,
            isAudio = false,
            onTrackSelected = { track ->
                when {
                    // The loading row consumes the click and keeps the dialog open.
                    track.groupIndex == -3 -> return@TrackAdapter // Loading, ignore click
                    track.groupIndex == -1 && track.trackIndex == -1 -> {
                        disableSubtitles()
                        dialog.dismiss()
                    }
                    // trackIndex indexes the subtitles list as it was when the dialog was built.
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
            // Steps of 500 ms from 0 reach exactly -5000 or 5000 and then stay there.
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

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Get available audio tracks from the player */
    private fun getAvailableAudioTracks(): List<TrackInfo> {
        // Each audio track becomes one row holding its group index in the player's track groups
        // and its index within that group, the pair selectAudioTrack later uses to build an
        // override.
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
                        // Names come from Locale in the device's display language, so "en" shows
                        // as English on an English device.
                        Locale(langCode).displayLanguage
                    } else {
                        getString(R.string.unknown)
                    }
                    
                    // Build label with codec info
                    val labelParts = mutableListOf<String>()
                    // The sample rate uses integer division, so 48000 shows as 48kHz and 44100 as
                    // 44kHz; 6 channels show as 5.1, and the codecs string is uppercased.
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
                        name = langName,
                        info = labelParts.joinToString(" • "),
                        groupIndex = groupIdx,
                        trackIndex = trackIdx,
                        isSelected = isSelected
                    ))
                    
                    if (isSelected) {
                        // Records the row position of the selected track among the audio rows.
                        selectedAudioTrackIndex = tracks.size - 1
                    }
                }
            }
        }
        return tracks
    }

    /** Get available subtitle tracks from the player */
    private fun getAvailableSubtitleTracks(): List<TrackInfo> {
        // The name is the language, else the track label, else unknown; the label is added as
        // detail only when it differs from that name.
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
                    val langName = langCode?.let { Locale(it).displayLanguage }
                        ?: format.label
                        ?: getString(R.string.unknown)
                    
                    // Show the track label when it differs from the language name
                    val labelParts = mutableListOf<String>()
                    format.label?.let {
                        if (it != langName) labelParts.add(it)
                    }
                    
                    tracks.add(TrackInfo(
                        name = langName,
                        info = labelParts.joinToString(" • "),
                        groupIndex = groupIdx,
                        trackIndex = trackIdx,
                        isSelected = isSelected
                    ))
                    
                    if (isSelected) {
                        // This is the row position without the Off row; elsewhere only its
                        // comparison with -1 is read, to tick the Off row.
                        selectedSubtitleTrackIndex = tracks.size - 1
                    }
                }
            }
        }
        return tracks
    }

    /** Apply selected audio track */
    private fun selectAudioTrack(groupIndex: Int, trackIndex: Int) {
        // The group index is applied to the player's current tracks, so it has to come from the
        // same track list the menu was built from.
        val currentTracks = player?.currentTracks ?: return
        val group = currentTracks.groups[groupIndex] ?: return
        val trackGroup = group.mediaTrackGroup ?: return
        
        // Clearing the audio overrides first makes this override the only one.
        trackSelector.setParameters(trackSelector.buildUponParameters()
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .addOverride(TrackSelectionOverride(trackGroup, trackIndex)))
    }

    /** Apply selected subtitle track */
    private fun selectSubtitleTrack(groupIndex: Int, trackIndex: Int) {
        // Re-enabling the text renderer undoes disableSubtitles, and clearing the text overrides
        // leaves this track as the only choice.
        selectedSubtitleTrackIndex = trackIndex
        val currentTracks = player?.currentTracks ?: return
        val group = currentTracks.groups[groupIndex] ?: return
        val trackGroup = group.mediaTrackGroup ?: return

        trackSelector.setParameters(trackSelector.buildUponParameters()
            .setRendererDisabled(C.TRACK_TYPE_TEXT, false)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .addOverride(TrackSelectionOverride(trackGroup, trackIndex)))
    }

    /** Disable subtitles */
    private fun disableSubtitles() {
        // Turning the text renderer off hides embedded and sideloaded subtitles alike.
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
        
        // Unknown formats are treated as SubRip. The subtitle gets default and forced flags and
        // its language code, which is also set as the preferred text language so the selector
        // picks it; the rebuilt media item carries only this one sideloaded file, replacing any
        // earlier one.
        val subtitleConfig = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url))
            .setMimeType(mimeType)
            .setLanguage(subtitle.languageCode)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT or C.SELECTION_FLAG_FORCED)
            .build()
        
        // Get current media item and add subtitle
        val currentItem = player?.currentMediaItem ?: return
        // Position and play state are captured before the media item is replaced.
        val position = player?.currentPosition ?: 0L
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
        
        // Passing the position restarts the rebuilt item at the same spot; prepare then reloads
        // it, so playback rebuffers.
        player?.setMediaItem(newItem, position)
        player?.playWhenReady = playWhenReady
        player?.prepare()
        
        selectedSubtitleTrackIndex = 0
    }

    /** Format a download count for display */
    private fun formatDownloadCount(count: Int): String {
        // 2_400_000 gives "2.4M", 12_345 gives "12.3K" and 999 gives "999"; String.format uses the
        // default locale, so the decimal separator can be a comma.
        val formatted = when {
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
        // Cancelling first keeps repeated READY states from stacking loops; the first post happens
        // 30 s after the loop starts.
        if (contentType != "vod" || contentId == 0) return
        trackingJob?.cancel()
        trackingJob = lifecycleScope.launch {
            while (true) {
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
        // Right at start the position is 0, so nothing is sent; the request is fire-and-forget and
        // errors are only logged.
        if (contentType != "vod" || contentId == 0) return
        val pos = player?.currentPosition ?: 0L
        val dur = player?.duration ?: 0L
        if (pos > 0 && dur > 0) {
            lifecycleScope.launch {
                try {
                    val token = prefs.token ?: ""
                    val type = if (episodeId != null) "episode" else "movie"
                    qhdApi.trackWatchProgress(token, contentId, type, pos, dur)
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Failed to track progress: ${e.message}")
                }
            }
        }
    }

    /**
     * Sends the duration as the position so the backend sees the item at 100%.
     */
    private fun markAsCompleted() {
        if (contentType != "vod" || contentId == 0) return
        lifecycleScope.launch {
            try {
                val token = prefs.token ?: ""
                val dur = player?.duration ?: 0L
                val type = if (episodeId != null) "episode" else "movie"
                qhdApi.trackWatchProgress(
                    token,
                    contentId,
                    type,
                    dur, // progress = duration (100%)
                    dur
                )
            } catch (e: Exception) {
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
        // The countdown overlay is tested by its visibility, since no flag tracks it.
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
        // Progress is saved before super so the player still exists to supply the position.
        saveProgress()
        super.onBackPressed()
    }

    /**
     * Only key-down events are handled. In live mode an open sidebar goes to handleKeyDown first
     * and other open panels get default handling; otherwise up and down switch channels, left and
     * right walk the four top buttons, OK clicks the focused button or opens the sidebar, and
     * guide and menu start other screens. VOD keys and anything unmatched go to handleKeyDown,
     * then to default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        android.util.Log.d("PlayerActivity", "dispatchKeyEvent: keyCode=$keyCode, action=${event.action}, contentType=$contentType")

        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        // ===== LIVE TV MODE =====
        if (contentType == "live") {
            android.util.Log.d("PlayerActivity", "Live TV mode - tvPanel=$isTvTrackPanelVisible, epg=$isEpgTimelineVisible, sidebar=$isChannelSidebarVisible")

            // PRIORITY 1: Sidebar visible - let sidebar handle keys, don't intercept
            if (isChannelSidebarVisible) {
                return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
            }
            // PRIORITY 2: Other panels visible - don't intercept, let them handle
            if (isTvTrackPanelVisible || isEpgTimelineVisible) {
                return super.dispatchKeyEvent(event)
            }

            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                    android.util.Log.d("PlayerActivity", "UP pressed")
                    // Up plays the previous channel and down the next, both wrapping: with 10
                    // channels at index 0, up moves to index 9.
                    if (channelUrls != null && channelUrls!!.size > 1) {
                        playPreviousChannel()
                        return true
                    }
                    return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    android.util.Log.d("PlayerActivity", "DOWN pressed")
                    if (channelUrls != null && channelUrls!!.size > 1) {
                        playNextChannel()
                        return true
                    }
                    return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
                }
                // Left walks server, quality, subtitle, EPG and stops at EPG; focus anywhere else
                // jumps to the EPG button, the left end of the row.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val focusId = currentFocus?.id ?: -1
                    android.util.Log.d("PlayerActivity", "LEFT pressed, focusId=$focusId")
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
                            binding.epgButton.requestFocus()
                            return true
                        }
                    }
                }
                // Right walks EPG, subtitle, quality, server and stops at server; with no button
                // focused it also starts at the EPG button.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val focusId = currentFocus?.id ?: -1
                    android.util.Log.d("PlayerActivity", "RIGHT pressed, focusId=$focusId")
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
                    // Back only clears focus from a top button; otherwise it falls through to
                    // handleKeyDown and then default handling, which ends in onBackPressed.
                    if (focusId in listOf(R.id.epgButton, R.id.subtitleButton, R.id.qualityButton, R.id.serverButton)) {
                        android.util.Log.d("PlayerActivity", "BACK pressed - clearing button focus")
                        currentFocus?.clearFocus()
                        binding.playerView.requestFocus()
                        return true
                    }
                }
                // The remote's guide key opens the full EPG grid and its menu key the channel grid.
                KeyEvent.KEYCODE_GUIDE -> {
                    // Passes the same parallel lists under the same extra keys, with null logos
                    // written as empty strings.
                    startActivity(Intent(this, EpgActivity::class.java)
                        .putStringArrayListExtra(EXTRA_CHANNEL_URLS, channelUrls)
                        .putStringArrayListExtra(EXTRA_CHANNEL_NAMES, channelNames)
                        .putIntegerArrayListExtra(EXTRA_CHANNEL_IDS, ArrayList(sidebarChannels.map { it.id }))
                        .putStringArrayListExtra(EXTRA_CHANNEL_LOGOS, ArrayList(sidebarChannels.map { it.logo ?: "" }))
                        .putIntegerArrayListExtra(EXTRA_CHANNEL_CATEGORY_IDS, ArrayList(sidebarChannels.map { it.categoryId }))
                        .putIntegerArrayListExtra(EXTRA_CATEGORY_IDS, ArrayList(sidebarCategories.map { it.id }))
                        .putStringArrayListExtra(EXTRA_CATEGORY_NAMES, ArrayList(sidebarCategories.map { it.name })))
                    return true
                }
                KeyEvent.KEYCODE_MENU -> {
                    startActivity(Intent(this, LiveTvActivity::class.java))
                    return true
                }
            }
        }

        return if (handleKeyDown(keyCode, event)) true else super.dispatchKeyEvent(event)
    }

    /**
     * Returns true when the key is consumed. Checks follow overlay priority: the TV panel keeps
     * all keys, the EPG timeline takes only back, the sidebar takes category arrows, OK and back,
     * and after that the VOD and live branches move focus among buttons.
     */
    private fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (isTvTrackPanelVisible) {
            return false
        }

        if (isEpgTimelineVisible) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideEpgTimeline()
                return true
            }
            return false
        }

        if (isChannelSidebarVisible) {
            return when (keyCode) {
                // Up and down are left unconsumed so the list moves focus between rows itself.
                KeyEvent.KEYCODE_DPAD_UP -> false
                KeyEvent.KEYCODE_DPAD_DOWN -> false
                KeyEvent.KEYCODE_DPAD_LEFT -> { navigateCategory(-1); true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { navigateCategory(1); true }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {

                    val channelList = findViewById<View>(R.id.channelSidebarInclude)
                        ?.findViewById<RecyclerView>(R.id.rvChannelList)
                    // When no row holds focus, OK closes the sidebar; when a row does, the key is
                    // left for the row's own key listener, which selects that channel.
                    if (channelList?.findFocus() == null || channelList?.findFocus() == channelList) {
                        hideChannelSidebar()
                        true
                    } else {
                        false
                    }
                }
                KeyEvent.KEYCODE_BACK -> { hideChannelSidebar(); true }
                else -> false
            }
        }

        // D-pad keys bring back a hidden VOD controller, then processing continues below.
        if (contentType == "vod") {
            // This ensures UI elements are visible even if player auto-hides controls
            if (keyCode in listOf(
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER
                )) {
                if (!controlsVisible) {
                    // Controls are hidden - show them, then continue with the navigation handling below
                    binding.playerView.showController()
                }
            }
            
            when (keyCode) {
                // Left walks server, quality, subtitle, then the fast-forward control, skipping
                // hidden buttons; focus elsewhere leaves the key for default focus search.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val currentFocus = getCurrentFocus()
                    val forwardBtn = binding.playerView.findViewById<android.view.View>(com.google.android.exoplayer2.ui.R.id.exo_ffwd)
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    if (currentFocus == serverBtn) {
                        if (qualityBtn.visibility == android.view.View.VISIBLE) {
                            qualityBtn.requestFocus()
                        } else if (subBtn.visibility == android.view.View.VISIBLE) {
                            subBtn.requestFocus()
                        } else if (forwardBtn != null) {
                            forwardBtn.requestFocus()
                        }
                        return true
                    }
                    if (currentFocus == qualityBtn) {
                        if (subBtn.visibility == android.view.View.VISIBLE) {
                            subBtn.requestFocus()
                        } else if (forwardBtn != null) {
                            forwardBtn.requestFocus()
                        }
                        return true
                    }
                    if (currentFocus == subBtn) {
                        if (forwardBtn != null) {
                            forwardBtn.requestFocus()
                        }
                        return true
                    }
                }
                // Right walks fast-forward, subtitle, quality, server, skipping hidden buttons; at
                // the server button, or from anywhere else, the key is left for default focus
                // search.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val currentFocus = getCurrentFocus()
                    val forwardBtn = binding.playerView.findViewById<android.view.View>(com.google.android.exoplayer2.ui.R.id.exo_ffwd)
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    if (currentFocus == forwardBtn) {
                        if (subBtn.visibility == android.view.View.VISIBLE) {
                            subBtn.requestFocus()
                            return true
                        } else if (qualityBtn.visibility == android.view.View.VISIBLE) {
                            qualityBtn.requestFocus()
                            return true
                        } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                            serverBtn.requestFocus()
                            return true
                        }
                    }

                    if (currentFocus == subBtn) {
                        if (qualityBtn.visibility == android.view.View.VISIBLE) {
                            qualityBtn.requestFocus()
                            return true
                        } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                            serverBtn.requestFocus()
                            return true
                        }
                    }

                    if (currentFocus == qualityBtn) {
                        if (serverBtn.visibility == android.view.View.VISIBLE) {
                            serverBtn.requestFocus()
                            return true
                        }
                    }
                }
                // OK on one of the three top buttons clicks it; on anything else, such as the
                // player's own controls, it is left for them.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {

                    val currentFocus = getCurrentFocus()
                    if (currentFocus == binding.subtitleButton) {
                        currentFocus?.performClick()
                        return true
                    }
                    if (currentFocus == binding.qualityButton) {
                        currentFocus?.performClick()
                        return true
                    }
                    if (currentFocus == binding.serverButton) {
                        currentFocus?.performClick()
                        return true
                    }
                }
            }
        }

        if (contentType == "live") {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val epgBtn = binding.epgButton
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    binding.topControls.visible()
                    epgBtn.visible()
                    subBtn.visible()
                    qualityBtn.visible()
                    serverBtn.visible()
                    
                    val currentFocus = getCurrentFocus()
                    if (currentFocus != null && currentFocus != binding.playerView && listOf(epgBtn, subBtn, qualityBtn, serverBtn).contains(currentFocus)) {
                        // Navigate LEFT in live content: Server -> Quality -> Subtitle -> EPG
                        if (currentFocus == serverBtn) {
                            if (qualityBtn.visibility == android.view.View.VISIBLE) {
                                qualityBtn.requestFocus()
                            } else if (subBtn.visibility == android.view.View.VISIBLE) {
                                subBtn.requestFocus()
                            } else if (epgBtn.visibility == android.view.View.VISIBLE) {
                                epgBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == qualityBtn) {
                            if (subBtn.visibility == android.view.View.VISIBLE) {
                                subBtn.requestFocus()
                            } else if (epgBtn.visibility == android.view.View.VISIBLE) {
                                epgBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == subBtn) {
                            if (epgBtn.visibility == android.view.View.VISIBLE) {
                                epgBtn.requestFocus()
                            }
                            return true
                        }
                        return true
                    }
                    if (serverBtn.visibility == android.view.View.VISIBLE) serverBtn.requestFocus()
                    else if (qualityBtn.visibility == android.view.View.VISIBLE) qualityBtn.requestFocus()
                    else if (subBtn.visibility == android.view.View.VISIBLE) subBtn.requestFocus()
                    else if (epgBtn.visibility == android.view.View.VISIBLE) epgBtn.requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val epgBtn = binding.epgButton
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    binding.topControls.visible()
                    epgBtn.visible()
                    subBtn.visible()
                    qualityBtn.visible()
                    serverBtn.visible()
                    
                    val currentFocus = getCurrentFocus()
                    if (currentFocus != null && currentFocus != binding.playerView && listOf(epgBtn, subBtn, qualityBtn, serverBtn).contains(currentFocus)) {
                        // Navigate RIGHT in live content: EPG -> Subtitle -> Quality -> Server
                        if (currentFocus == epgBtn) {
                            if (subBtn.visibility == android.view.View.VISIBLE) {
                                subBtn.requestFocus()
                            } else if (qualityBtn.visibility == android.view.View.VISIBLE) {
                                qualityBtn.requestFocus()
                            } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                                serverBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == subBtn) {
                            if (qualityBtn.visibility == android.view.View.VISIBLE) {
                                qualityBtn.requestFocus()
                            } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                                serverBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == qualityBtn) {
                            if (serverBtn.visibility == android.view.View.VISIBLE) {
                                serverBtn.requestFocus()
                            }
                            return true
                        }
                        return true
                    }
                    if (epgBtn.visibility == android.view.View.VISIBLE) epgBtn.requestFocus()
                    else if (subBtn.visibility == android.view.View.VISIBLE) subBtn.requestFocus()
                    else if (qualityBtn.visibility == android.view.View.VISIBLE) qualityBtn.requestFocus()
                    else if (serverBtn.visibility == android.view.View.VISIBLE) serverBtn.requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    val currentFocus = getCurrentFocus()
                    Log.d("PlayerActivity", "OK pressed, focused=${currentFocus?.javaClass?.simpleName}")
                    if (currentFocus == binding.epgButton || currentFocus == binding.subtitleButton ||
                        currentFocus == binding.qualityButton || currentFocus == binding.serverButton) {
                        Log.d("PlayerActivity", "Clicking focused button")
                        currentFocus?.performClick()
                        return true
                    }
                    Log.d("PlayerActivity", "Opening channel sidebar")
                    showLiveControls()
                    toggleChannelSidebar()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    channelUrls?.let { urlList -> if (urlList.size > 1) { playNextChannel(); return true } }
                    return false
                }
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                    channelUrls?.let { urlList -> if (urlList.size > 1) { playPreviousChannel(); return true } }
                    return false
                }
            }
        }

        return false
    }

    /**
     * Wraps past the end: with 5 URLs, index 4 moves to 0. The names list must also exist, because
     * switchToChannel reads both lists.
     */
    private fun playNextChannel() {
        val urlList = channelUrls ?: return
        channelNames ?: return
        if (urlList.isEmpty()) return
        currentChannelIndex = (currentChannelIndex + 1) % urlList.size
        switchToChannel(currentChannelIndex)
    }

    private fun playPreviousChannel() {
        val urlList = channelUrls ?: return
        channelNames ?: return
        if (urlList.isEmpty()) return
        // Index 0 wraps to the last URL.
        currentChannelIndex = if (currentChannelIndex > 0) currentChannelIndex - 1 else urlList.size - 1
        switchToChannel(currentChannelIndex)
    }

    // ── Channel switching ──

    private fun switchToChannel(index: Int) {
        // Reads the URL and name at the same index from both parallel lists, reuses the player,
        // requests EPG for the sidebar id at that index or contentId, and restarts the live
        // control timer.
        val urls = channelUrls ?: return
        val names = channelNames ?: return

        // Reset timeshift state
        if (isTimeshifting) {
            isTimeshifting = false
            liveStreamUrl = ""
            binding.timeshiftBadge.gone()
            binding.btnReturnToLiveTop.gone()
            binding.liveBadge.visible()
        }

        streamUrl = urls[index]
        title = names[index]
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
        // The timeline list scrolls horizontally; programme clicks go to onTimelineProgramClicked.
        // If a view is missing the adapter stays null and showEpgTimeline tries the setup again.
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

    /**
     * The header shows the title and today's date as weekday, month and day in the default locale;
     * return-to-live is shown only while timeshifting, and programmes load for the sidebar id at
     * the current index, or contentId.
     */
    private fun showEpgTimeline() {
        val includeView = findViewById<View>(R.id.epgTimelineInclude) ?: return
        // Fall back to the include view itself when no separate root view is found
        val root = includeView.findViewById<View>(R.id.epgTimelineRoot) ?: includeView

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

    /**
     * Only hides the overlay and clears its flag; live controls are not re-shown here.
     */
    private fun hideEpgTimeline() {
        val includeView = findViewById<View>(R.id.epgTimelineInclude) ?: return
        val root = includeView.findViewById<View>(R.id.epgTimelineRoot) ?: includeView
        root.gone()
        isEpgTimelineVisible = false
    }

    /**
     * Keeps the list in epgProgramsList, hands it to the adapter and scrolls to the programme the
     * adapter reports as current, or position 0 without an adapter; a failed response shows a
     * toast and an exception is only logged.
     */
    private fun loadEpgTimeline(channelId: Int) {
        lifecycleScope.launch {
            try {
                val response = qhdApi.getEpg(channelId)
                if (response.isSuccessful) {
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
                Log.e("PlayerActivity", "EPG timeline error: ${e.message}")
            }
        }
    }

    private fun onTimelineProgramClicked(program: EpgProgram) {
        // Only past programmes start timeshift; clicks on live or future programmes do nothing.
        if (program.isPast() || program.isLive()) {
            if (program.isPast()) {
                // Past programme: start timeshift playback
                startTimeshiftPlayback(program)
            }
        }
    }

    // ── Timeshift / catch-up ──

    private fun startTimeshiftPlayback(program: EpgProgram) {
        // The live URL is saved only on first entry, so picking another past programme while
        // timeshifting still builds from the original live URL.
        if (!isTimeshifting) {
            // Save the current live URL before switching
            liveStreamUrl = streamUrl
        }

        // The helper receives the programme start in seconds, for example a startTimeMs of
        // 3_600_000 becomes 3600.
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

    /**
     * Does nothing unless timeshifting; uses the saved live URL, or derives one from the current
     * URL through TimeshiftHelper.toLiveUrl when none was saved.
     */
    private fun returnToLivePlayback() {
        if (!isTimeshifting) return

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
        // A device counts as TV only when the UI mode service reports television mode.
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager != null &&
                uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    // ========== TV TRACK PANEL ==========

    private fun showTvTrackPanel() {
        // The panel binding is made once from the include and reused on later openings.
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

                // Release text longer than 20 characters keeps its first 17 plus "..."; the " - "
                // separator is its own part and parts join with no extra separator, so "vtt" with
                // a short release gives "VTT - " followed by the release.
                if (subtitle.format.isNotEmpty()) {
                    infoParts.add(subtitle.format.uppercase())
                }

                val availableInfo = subtitle.release?.takeIf { it.isNotEmpty() }

                if (availableInfo != null) {
                    if (infoParts.isNotEmpty()) infoParts.add(" - ")
                    if (availableInfo.length > 20) {
                        infoParts.add(availableInfo.take(17) + "...")
                    } else {
                        infoParts.add(availableInfo)
                    }
                }

                val infoText = infoParts.joinToString("")

                combinedSubtitles.add(TrackInfo(
                    name = subtitle.language.ifEmpty { getString(R.string.unknown) },
                    info = infoText.ifEmpty { "OpenSubtitles" },
                    groupIndex = -2,
                    trackIndex = index,
                    isSelected = false
                ))
            }
        }

        // Audio RecyclerView
        panel.tvAudioList.layoutManager = LinearLayoutManager(this)
        // Any pick closes the panel, including the placeholder audio row, which selects nothing.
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
                track.groupIndex == -1 && track.trackIndex == -1 -> {
                    disableSubtitles()
                }
                // The list index refers to subtitles as they were when the panel was built.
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
            // Same 500 ms steps and -5000..5000 limits as the phone dialog.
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
            // Posted so the rows exist before the first audio row asks for focus.
            panel.tvAudioList.getChildAt(0)?.requestFocus()
        }

        // Kontrollerin görünür kalmasını engelle
        binding.playerView.hideController()
    }

    /**
     * VOD brings the controller back; live relies on its own timed controls.
     */
    private fun hideTvTrackPanel() {
        tvTrackPanelBinding?.root?.gone()
        isTvTrackPanelVisible = false

        // Canlı yayın dışında, panel kapandığında kontrolleri geri getir
        if (contentType != "live") {
            binding.playerView.showController()
        }
    }

    // ========== CANLI TV İÇİN KONTROLLERİ GİZLE ==========

    private fun hideExoControlsForLiveTV() {
        // Removes the seek bar, position, duration, rewind, play/pause and fast-forward from the
        // live controller; a failed lookup is only logged.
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
        // skipTiming is set only when both the HTTP status and the body's success flag say so;
        // otherwise it stays null and the defaults apply.
        lifecycleScope.launch {
            try {
                val authToken = prefs.token ?: ""
                val response = qhdApi.getSkipTiming(authToken, seriesId)
                if (response.isSuccessful && response.body()?.isSuccess == true) {
                    skipTiming = response.body()?.timing
                    Log.d(TAG, "Skip timing loaded: $skipTiming")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Skip timing error: ${e.message}")
            }
        }
    }

    /**
     * Polls the position once a second and shows the button only inside the inclusive intro
     * window, 30..90 s by default; the loop keeps waiting before the intro and ends once the
     * position passes its end, so at 95 s with the defaults it hides the button and stops.
     */
    private fun startSkipIntroMonitor() {
        skipIntroJob?.cancel()
        skipIntroJob = lifecycleScope.launch {
            val introStart = skipTiming?.introStartSec?.toLong() ?: 30L
            val introEnd = skipTiming?.introEndSec?.toLong() ?: 90L

            delay(1000)

            while (true) {
                val currentSec = (player?.currentPosition ?: 0L) / 1000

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

  /** Formats a millisecond offset as a human-readable string like +1.5s or -2.0s. */
  private fun formatOffset(offsetMs: Long): String {
    // 1500 gives "+1.5s", -2000 gives "-2.0s" and 0 gives "0.0s"; the decimal separator follows
    // the default locale.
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
    // Example: a 2700 s episode with the default 120 s threshold prompts once the remaining time
    // is 1..120 s, meaning from about 2580 s in.
    creditsMonitorJob?.cancel()
    creditsMonitorJob = lifecycleScope.launch {
      // Wait for player duration to become available
      var durationMs = player?.duration ?: C.TIME_UNSET
      // C.TIME_UNSET is negative, so both checks keep polling until a real duration is known.
      while (durationMs == C.TIME_UNSET || durationMs <= 0L) {
        delay(2000)
        durationMs = player?.duration ?: C.TIME_UNSET
      }
      val durationSec = durationMs / 1000

      if (durationSec < 300) return@launch

      val threshold = skipTiming?.creditsBeforeEndSec?.toLong() ?: 120L

      delay(2000)

      while (true) {
        val posMs = player?.currentPosition ?: 0L
        val posSec = posMs / 1000
        val remaining = durationSec - posSec

        // The flag is set before anything else, so later loop passes and the end-of-stream branch
        // do not prompt again.
        if (remaining in 1..threshold && hasNextEpisode && !hasShownCreditsPrompt && prefs.isAutoPlayEnabled) {
          hasShownCreditsPrompt = true

          if (seriesId > 0) {
            val currentEpId = episodeId
            if (currentEpId != null) {
              // This runs as a child of the monitor job, so cancelling creditsMonitorJob also
              // cancels reportSkipCredits.
              launch {
                // Position and duration passed here are in seconds.
                reportSkipCredits(posSec, durationSec)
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

        // Polling every 2 s means the prompt can appear up to 2 s after the remaining time crosses
        // the threshold.
        delay(2000)
      }
    }
  }

  /**
   * Returns without showing anything when there is no next episode. The title reads series title,
   * then S and E numbers, for example "Show - S2E5", with an empty series title when none was
   * given; a thumbnail loads only when present, and a new countdown job replaces any running one.
   */
  private fun showNextEpisodeCountdown() {
    val includeView = findViewById<View>(R.id.nextEpisodeOverlayInclude) ?: return
    val overlay = LayoutNextEpisodeOverlayBinding.bind(includeView)

    val nextEpisode = episodesList.getOrNull(currentEpisodeIndex + 1) ?: return

    val nextDisplayName = "${seriesTitle ?: ""} - S${nextEpisode.seasonNumber}E${nextEpisode.episodeNumber}"
    overlay.nextEpisodeTitle.text = nextDisplayName

    if (!nextEpisode.thumbnail.isNullOrEmpty()) {
      Glide.with(this).load(nextEpisode.thumbnail).placeholder(R.drawable.placeholder_episode).into(overlay.nextEpisodeThumbnail)
    }

    overlay.root.visible()

    overlay.nextEpisodePlayNow.setOnClickListener {
      countdownJob?.cancel()
      playNextEpisode()
    }

    overlay.nextEpisodeCancel.setOnClickListener {
      hideNextEpisodeCountdown()
    }

    countdownJob?.cancel()
    countdownJob = lifecycleScope.launch {
      countdownToNextEpisode(overlay)
    }
  }

  /**
   * Cancelling the countdown job before hiding keeps it from acting on a dismissed overlay.
   */
  private fun hideNextEpisodeCountdown() {
    countdownJob?.cancel()
    val includeView = findViewById<View>(R.id.nextEpisodeOverlayInclude) ?: return
    val overlay = LayoutNextEpisodeOverlayBinding.bind(includeView)
    overlay.root.gone()
  }

  /**
   * The index is incremented before the lookup, so after the last episode it ends one past the end
   * and the method returns without changing the stream. Otherwise ids, title and stream change,
   * per-episode state resets, the monitors are cancelled until the next STATE_READY restarts them,
   * and subtitles are fetched again.
   */
  internal fun playNextEpisode() {
    hideNextEpisodeCountdown()

    currentEpisodeIndex++
    val nextEpisode = episodesList.getOrNull(currentEpisodeIndex) ?: return

    streamUrl = nextEpisode.streamUrl
    title = "${seriesTitle ?: ""} - S${nextEpisode.seasonNumber}E${nextEpisode.episodeNumber}"
    contentId = nextEpisode.id
    episodeId = nextEpisode.id

    startPosition = 0L
    retryCount = 0

    // The subtitle offset does not carry over to the next episode.
    subtitleOffsetMs = 0L

    hasShownCreditsPrompt = false
    creditsMonitorJob?.cancel()
    skipIntroJob?.cancel()

    binding.titleText.text = title
    binding.loadingView.visible()
    binding.skipIntroButton.gone()

    player?.apply {
      setMediaItem(MediaItem.fromUri(streamUrl))
      // Seeking to 0 starts the new item from the beginning.
      seekTo(0)
      prepare()
      play()
    }

    subtitles = emptyList()
    // Cleared so the guard in loadSubtitles does not skip the new request.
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

    /**
     * Text color for the row whose id equals currentChannelId.
     */
    private val selectedColor: Int = Color.parseColor("#E8CD8A")

    /**
     * Replaces the whole list and redraws every row.
     */
    fun updateChannels(newChannels: List<SidebarChannel>, newCurrentId: Int) {
      channels = newChannels
      currentChannelId = newCurrentId
      notifyDataSetChanged()
    }

    /**
     * Redraws only the old and new current rows, skipping either one that is not in the filtered
     * list.
     */
    fun updateCurrentChannel(channelId: Int) {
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

      // Row numbers are positions in the filtered list, so one channel can show different numbers
      // in different categories.
      holder.number.text = (position + 1).toString()
      holder.name.text = channel.name

      // Glide shows the TV icon while loading and on error; rows without a logo set the icon
      // directly, which also replaces any image left from a recycled row.
      if (!channel.logo.isNullOrEmpty()) {
        Glide.with(holder.logo)
          .load(channel.logo)
          .placeholder(R.drawable.ic_tv)
          .error(R.drawable.ic_tv)
          .into(holder.logo)
      } else {
        holder.logo.setImageResource(R.drawable.ic_tv)
      }

      if (isSelected) {
        holder.name.setTextColor(selectedColor)
        holder.number.setTextColor(selectedColor)
      } else {
        holder.name.setTextColor(Color.WHITE)
        holder.number.setTextColor(Color.WHITE)
      }

      // The row's selected state matches the highlighted current channel.
      holder.itemView.isSelected = isSelected
    }

    override fun getItemCount(): Int = channels.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val logo: ImageView = itemView.findViewById(R.id.ivChannelLogo)
      val number: TextView = itemView.findViewById(R.id.tvChannelNumber)
      val name: TextView = itemView.findViewById(R.id.tvChannelName)

      init {
        itemView.setOnClickListener {
          // Clicks that arrive while the row has no adapter position are ignored.
          val pos = adapterPosition
          if (pos != RecyclerView.NO_POSITION) {
            onChannelClick(channels[pos])
          }
        }
        // Center key-down selects the channel and is consumed; other keys pass through, so up and
        // down still move between rows.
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

    // --- Data Classes ---
    data class SidebarCategory(val id: Int, val name: String)
    /**
     * id falls back to the list index when no id was supplied, and categoryId 0 is used when none
     * was supplied; isFavorite is changed in place by the favorite button.
     */
    data class SidebarChannel(
        val id: Int,
        val name: String,
        val url: String,
        val logo: String?,
        val categoryId: Int,
        var isFavorite: Boolean = false
    )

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

        /**
         * The click listener is set on each bind, so it always refers to the row's current track.
         */
        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val track = tracks[position]
            with(holder.binding) {
                trackName.text = track.name
                trackInfo.text = track.info
                trackInfo.visibleIf(track.info.isNotEmpty())
                checkIcon.visibleIf(track.isSelected)
                
                if (track.isSelected) {
                    trackName.setTextColor(this@PlayerActivity.getColor(R.color.primary_blue))
                } else {
                    trackName.setTextColor(this@PlayerActivity.getColor(R.color.text_primary))
                }
                root.setOnClickListener {
                    onTrackSelected(track)
                }
            }
        }

        override fun getItemCount() = tracks.size
    }

    /**
     * groupIndex at 0 or above is an index into the player's track groups with trackIndex inside
     * that group; -1 with trackIndex -1 means off or the default audio placeholder, -2 means a
     * fetched subtitle at subtitles[trackIndex], and -3 is the loading placeholder.
     */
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
            /**
             * Listeners are set once per holder and read the adapter position at click time, so a
             * recycled holder selects the track it currently shows.
             */
            init {
                // Click selects the track at this position
                binding.root.setOnClickListener {
                    onTrackSelected(tracks[adapterPosition])
                }

                // Handle D-pad center button
                binding.root.setOnKeyListener { view, keyCode, event ->
                    if (event.action == android.view.KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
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
            
            if (track.info.isNotEmpty()) {
                holder.binding.trackInfo.visible()
                holder.binding.trackInfo.text = track.info
            } else {
                holder.binding.trackInfo.gone()
            }


            if (track.isSelected) {
                holder.binding.checkIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check icon's space, so names stay aligned
                // across rows.
                holder.binding.checkIcon.visibility = View.INVISIBLE
            }
        }

        override fun getItemCount() = tracks.size

    }
}
