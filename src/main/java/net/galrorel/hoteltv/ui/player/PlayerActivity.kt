package net.galrorel.hoteltv.ui.player

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Job
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.QhdApiService
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.databinding.LayoutChannelSidebarBinding
import net.galrorel.hoteltv.databinding.LayoutTvTrackPanelBinding
import net.galrorel.hoteltv.models.EpgProgram
import net.galrorel.hoteltv.models.Episode
import net.galrorel.hoteltv.models.SkipTiming
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.PrefsManager
import net.galrorel.hoteltv.utils.toast

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    internal val prefs: PrefsManager by lazy { PrefsManager(this) }
    internal val qhdApi: QhdApiService by lazy { QhdApiService(prefs) }

    private var player: ExoPlayer? = null
    private var streamUrl: String = ""
    private var title: String = ""
    private var contentType: String = TYPE_VOD
    private var contentId: Int = 0
    private var episodeId: Int? = null // Episode ID, null when not set
    private var imdbId: String? = null
    private var startPosition: Long = 0L
    private var subtitles: List<Subtitle> = emptyList()
    private var subtitleOffsetMs: Long = 0

    // Channel switching
    private var channelUrls: ArrayList<String>? = null
    private var channelNames: ArrayList<String>? = null
    private var currentChannelIndex: Int = 0

    // Enhanced channel sidebar data
    private lateinit var channelSidebarBinding: LayoutChannelSidebarBinding
    private lateinit var tvTrackPanelBinding: LayoutTvTrackPanelBinding
    private var channelSidebarAdapter: ChannelSidebarAdapter? = null
    private var epgTimelineAdapter: EpgTimelineAdapter? = null
    private var sidebarChannels: List<SidebarChannel> = emptyList()
    private var sidebarCategories: List<SidebarCategory> = emptyList()
    private var currentCategoryIndex: Int = 0
    private var isChannelSidebarVisible = false
    private var isEpgTimelineVisible = false
    private var isTvTrackPanelVisible = false
    private var epgProgramsList: List<EpgProgram> = emptyList()
    private var isTimeshifting: Boolean = false
    private var liveStreamUrl: String = "" // Original live stream URL before timeshifting

    // Series/episode support
    private var seriesId: Int = 0
    private var episodesList: List<Episode> = emptyList()
    private var currentEpisodeIndex: Int = 0
    private var seriesTitle: String? = null
    private var skipTiming: SkipTiming? = null
    private var skipIntroJob: Job? = null
    private var creditsMonitorJob: Job? = null
    private var countdownJob: Job? = null
    private var hasShownCreditsPrompt: Boolean = false

    private val isSeriesEpisode: Boolean
        get() = episodesList.isNotEmpty()

    private val hasNextEpisode: Boolean
        get() = episodesList.isNotEmpty() && currentEpisodeIndex < episodesList.size - 1

    private var retryCount = 0
    private val maxRetries = 3
    private var controlsVisible = true
    private var isLoadingSubtitles = false
    private var trackingJob: Job? = null
    private var trackSelector: DefaultTrackSelector? = null

    // Subtitle delay handling
    private val subtitleHandler = Handler(Looper.getMainLooper())
    private var pendingCues: List<Cue> = emptyList()

    // Live controls visibility handler
    private val liveControlsHandler = Handler(Looper.getMainLooper())
    private val hideLiveControlsRunnable = Runnable { hideLiveControls() }
    private val LIVE_CONTROLS_TIMEOUT_MS = 30000L // 30 seconds
    private var autoSkippedChannel = false

    // Audio & Subtitle menu selection state
    private var selectedAudioTrackIndex = -1
    private var selectedSubtitleTrackIndex = -1
    private var audioSubtitleDialog: BottomSheetDialog? = null

    companion object {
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
        private var pendingChannelUrls: ArrayList<String>? = null
        private var pendingChannelNames: ArrayList<String>? = null
        private var pendingChannelIds: ArrayList<Int>? = null
        private var pendingChannelLogos: ArrayList<String>? = null
        private var pendingChannelCategoryIds: ArrayList<Int>? = null
        private var pendingCategoryIds: ArrayList<Int>? = null
        private var pendingCategoryNames: ArrayList<String>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get data from intent
        streamUrl = intent.getStringExtra(EXTRA_STREAM_URL) ?: ""
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // A missing type is treated as on-demand content.
        contentType = intent.getStringExtra(EXTRA_TYPE) ?: TYPE_VOD
        contentId = intent.getIntExtra(EXTRA_CONTENT_ID, 0)
        // Zero or a negative ID means "not set" and is stored as null.
        episodeId = intent.getIntExtra(EXTRA_EPISODE_ID, 0).let { if (it > 0) it else null }
        imdbId = intent.getStringExtra(EXTRA_IMDB_ID)
        startPosition = intent.getLongExtra(EXTRA_START_POSITION, 0L)

        // Get series/episodes data
        seriesId = intent.getIntExtra(EXTRA_SERIES_ID, 0)
        // If parsing fails, episodesList stays empty, so isSeriesEpisode is false and the index
        // and series title are left at their defaults.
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
        // The index comes only from the intent, even when the lists come from the companion
        // fields.
        currentChannelIndex = intent.getIntExtra(EXTRA_CHANNEL_INDEX, 0)
        // Get enhanced sidebar data (prefer companion variables over intent)
        val channelIds = pendingChannelIds ?: intent.getIntegerArrayListExtra(EXTRA_CHANNEL_IDS)
        val channelLogos = pendingChannelLogos ?: intent.getStringArrayListExtra(EXTRA_CHANNEL_LOGOS)
        val channelCategoryIds = pendingChannelCategoryIds ?: intent.getIntegerArrayListExtra(EXTRA_CHANNEL_CATEGORY_IDS)
        val categoryIds = pendingCategoryIds ?: intent.getIntegerArrayListExtra(EXTRA_CATEGORY_IDS)
        val categoryNames = pendingCategoryNames ?: intent.getStringArrayListExtra(EXTRA_CATEGORY_NAMES)

        // Clear companion variables after consuming
        pendingChannelUrls = null
        pendingChannelNames = null
        pendingChannelIds = null
        pendingChannelLogos = null
        pendingChannelCategoryIds = null
        pendingCategoryIds = null
        pendingCategoryNames = null

        buildSidebarData(channelIds, channelLogos, channelCategoryIds, categoryIds, categoryNames)

        android.util.Log.d("PlayerActivity", "=== PLAYER STARTED ===")
        android.util.Log.d("PlayerActivity", "Stream URL: $streamUrl")
        android.util.Log.d("PlayerActivity", "Title: $title")
        android.util.Log.d("PlayerActivity", "Type: $contentType")
        android.util.Log.d("PlayerActivity", "IMDB ID: $imdbId")

        // Finishing inside onCreate skips onStart, so no player is created for an empty URL.
        if (streamUrl.isEmpty()) {
            toast(getString(R.string.no_stream_url_provided))
            finish()
            return
        }

        // Setup runs only after the stream URL has been checked, because the binding must exist
        // before the window insets controller uses its root view.
        setupFullscreen()
        setupUI()
        setupChannelSidebar()
        loadSubtitles()

        // Fetch skip timing if this is a series episode
        if (isSeriesEpisode && seriesId > 0) {
            fetchSkipTiming()
        }
    }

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
        val names = channelNames ?: return
        // Missing per-channel values fall back: the ID falls back to the list index, the name to a
        // 1-based label (index 2 becomes "Channel 3"), and the category ID to 0.
        sidebarChannels = urls.mapIndexed { index, url ->
            SidebarChannel(
                id = channelIds?.getOrNull(index) ?: index,
                name = names.getOrNull(index) ?: "Channel ${index + 1}",
                url = url,
                logoUrl = channelLogos?.getOrNull(index),
                categoryId = channelCategoryIds?.getOrNull(index) ?: 0
            )
        }

        android.util.Log.d("PlayerActivity", "Sidebar data: ${sidebarChannels.size} channels, ${sidebarCategories.size} categories")
    }

    /**
     * The player is created on every start and released on every stop, so it exists only while the
     * activity is visible.
     */
    override fun onStart() {
        super.onStart()
        initPlayer()
    }

    override fun onStop() {
        super.onStop()
        // Progress is saved before the player is released, while it still exists.
        saveProgress()
        releasePlayer()
    }

    private fun setupFullscreen() {
        // Keeps the display awake during playback without any wake lock.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Hide system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe shows the bars only for a moment, after which they hide again without help from
        // the app.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

}
