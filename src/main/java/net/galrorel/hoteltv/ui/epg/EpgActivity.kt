/*
 * Shows a day's program guide for a channel lineup passed in by intent, and opens the player when
 * a program is picked. onCreate reads parallel lists from the intent, wires the views, builds a
 * 24-hour time header and loads the guide for currentDate; the date buttons move currentDate and
 * reload. Loading asks the panel API per category, and per channel only when every category query
 * came back empty; the results fill both the channel column and the grid. The two lists scroll
 * together vertically and the time header follows the grid horizontally. A click resolves the
 * channel by id, adds a token and chooses live or timeshift playback.
 */
package net.galrorel.hoteltv.ui.epg

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.models.EpgChannelData
import net.galrorel.hoteltv.models.EpgProgram
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.utils.TimeshiftHelper
import net.galrorel.hoteltv.utils.toast

/**
 * The code treats channelUrls, channelNames, channelIds and channelLogos as aligned by index:
 * position i in each describes the same channel, and lookups go from an id to its index and then
 * into the other lists.
 */
class EpgActivity : BaseLocaleActivity() {

    /**
     * These keys are read in onCreate and are also used when forwarding the lineup to
     * PlayerActivity.
     */
    companion object {
        const val EXTRA_CATEGORY_IDS = "category_ids"
        const val EXTRA_CATEGORY_NAMES = "category_names"
        const val EXTRA_CHANNEL_URLS = "channel_urls"
        const val EXTRA_CHANNEL_NAMES = "channel_names"
        const val EXTRA_CHANNEL_IDS = "channel_ids"
        const val EXTRA_CHANNEL_LOGOS = "channel_logos"
        const val EXTRA_CHANNEL_CATEGORY_IDS = "channel_category_ids"
    }

    /**
     * Supplies the token that onProgramClicked adds to stream URLs.
     */
    private val prefs by lazy { HotelTvApp.instance.prefs }
    private val qhdApi by lazy { ApiClient.qhdApi }

    // Channel data
    private var categoryIds = arrayListOf<Int>()
    private var categoryNames = arrayListOf<String>()
    private var channelUrls = arrayListOf<String>()
    private var channelNames = arrayListOf<String>()
    private var channelIds = arrayListOf<Int>()
    private var channelLogos = arrayListOf<String>()
    /**
     * In this class the per-channel category ids are only read from the intent and passed on to
     * the player.
     */
    private var channelCategoryIds = arrayListOf<Int>()

    // EPG data
    private var allChannelData = listOf<EpgChannelData>()

    // Date navigation
    private var currentDate = Calendar.getInstance()
    // Sent to the panel, so its digits stay ASCII whatever the guest's language.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
    /**
     * Used only for the on-screen date, so it follows the device language, e.g. "Monday, Mar 4" in
     * English.
     */
    private val displayDateFormat = SimpleDateFormat("EEEE, MMM d", Locale.getDefault())

    // Views
    private lateinit var rvChannelColumn: RecyclerView
    private lateinit var rvEpgGrid: RecyclerView
    private lateinit var tvCurrentDate: TextView
    private lateinit var epgProgressBar: ProgressBar
    private lateinit var gridHorizontalScroll: HorizontalScrollView
    private lateinit var timeHeaderScroll: HorizontalScrollView
    private lateinit var timeHeaderContainer: LinearLayout

    // Adapters
    private var channelColumnAdapter: ChannelColumnAdapter? = null
    private var gridAdapter: EpgGridAdapter? = null
    // True while one list's scroll is being copied to the other.
    private var syncingScroll = false

    /**
     * setupViews must run first because setupTimeHeader and loadEpgData use the lateinit views it
     * assigns; the other order throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epg)

        // Extract channel data from intent
        categoryIds = intent.getIntegerArrayListExtra(EXTRA_CATEGORY_IDS) ?: arrayListOf()
        // A missing extra becomes an empty list, so with no category ids and no channel ids
        // nothing is requested and the no-data toast is shown.
        categoryNames = intent.getStringArrayListExtra(EXTRA_CATEGORY_NAMES) ?: arrayListOf()
        channelUrls = intent.getStringArrayListExtra(EXTRA_CHANNEL_URLS) ?: arrayListOf()
        channelNames = intent.getStringArrayListExtra(EXTRA_CHANNEL_NAMES) ?: arrayListOf()
        channelIds = intent.getIntegerArrayListExtra(EXTRA_CHANNEL_IDS) ?: arrayListOf()
        channelLogos = intent.getStringArrayListExtra(EXTRA_CHANNEL_LOGOS) ?: arrayListOf()
        channelCategoryIds = intent.getIntegerArrayListExtra(EXTRA_CHANNEL_CATEGORY_IDS) ?: arrayListOf()

        setupViews()
        setupTimeHeader()
        loadEpgData()
    }

    private fun setupViews() {
        rvChannelColumn = findViewById(R.id.rvChannelColumn)
        rvEpgGrid = findViewById(R.id.rvEpgGrid)
        tvCurrentDate = findViewById(R.id.tvCurrentDate)
        epgProgressBar = findViewById(R.id.epgProgressBar)
        gridHorizontalScroll = findViewById(R.id.gridHorizontalScroll)
        timeHeaderScroll = findViewById(R.id.timeHeaderScroll)
        timeHeaderContainer = findViewById(R.id.timeHeaderContainer)

        // Runs after tvCurrentDate is assigned above, so the label shows before any data arrives.
        updateDateDisplay()

        // Date navigation buttons
        findViewById<ImageButton>(R.id.btnPrevDate).setOnClickListener {
            // Calendar.add rolls across month and year limits, so stepping back from the first of
            // a month lands on the last day of the previous one.
            currentDate.add(Calendar.DATE, -1)
            updateDateDisplay()
            loadEpgData()
        }

        findViewById<ImageButton>(R.id.btnNextDate).setOnClickListener {
            currentDate.add(Calendar.DATE, 1)
            updateDateDisplay()
            loadEpgData()
        }

        findViewById<TextView>(R.id.btnNow).setOnClickListener {
            // A fresh Calendar resets both the day and the time of day to now, unlike the step
            // buttons, which keep the time.
            currentDate = Calendar.getInstance()
            updateDateDisplay()
            loadEpgData()
        }

        findViewById<ImageButton>(R.id.btnCloseEpg).setOnClickListener { finish() }

        // Setup adapters
        channelColumnAdapter = ChannelColumnAdapter(emptyList())
        rvChannelColumn.layoutManager = LinearLayoutManager(this)
        rvChannelColumn.adapter = channelColumnAdapter

        // The grid reports clicks with the channel id as an Int, which onProgramClicked matches
        // against channelIds.
        gridAdapter = EpgGridAdapter(emptyList()) { program, channelId ->
            onProgramClicked(program, channelId)
        }
        rvEpgGrid.layoutManager = LinearLayoutManager(this)
        rvEpgGrid.adapter = gridAdapter

        // Sync vertical scroll between channel column and grid
        rvChannelColumn.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Each list forwards its vertical scroll to the other, keeping channel rows beside
                // their program rows. A forwarded scroll is not sent back.
                if (syncingScroll) return
                syncingScroll = true
                rvEpgGrid.scrollBy(0, dy)
                syncingScroll = false
            }
        })
        rvEpgGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (syncingScroll) return
                syncingScroll = true
                rvChannelColumn.scrollBy(0, dy)
                syncingScroll = false
            }
        })

        // Sync horizontal scroll between time header and grid
        gridHorizontalScroll.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            timeHeaderScroll.scrollTo(scrollX, 0)
        }
    }

    private fun setupTimeHeader() {
        timeHeaderContainer.removeAllViews()

        // One label per hour, each 200 dp wide; at a density of 2.0 that is 400 px per hour and
        // 9,600 px for the day.
        for (hour in 0 until 24) {
            val tv = TextView(this).apply {
                text = String.format("%02d:00", hour)
                textSize = 11f
                setTextColor(0xFFAAAAAA.toInt())
                setPadding((4 * resources.displayMetrics.density).toInt(), 0, 0, 0)
                layoutParams = LinearLayout.LayoutParams(
                    (200 * resources.displayMetrics.density).toInt(),
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER_VERTICAL
            }
            timeHeaderContainer.addView(tv)
        }
    }

    private fun updateDateDisplay() {
        // Both dates go through the yyyy-MM-dd format, so only the calendar day is compared: any
        // time on the current day shows the "today" string.
        tvCurrentDate.text = if (dateFormat.format(currentDate.time) == dateFormat.format(Calendar.getInstance().time)) {
            getString(R.string.epg_today)
        } else {
            displayDateFormat.format(currentDate.time)
        }
    }

    /**
     * Each call shows the spinner and starts a new coroutine that fetches the whole day before
     * touching the lists.
     */
    private fun loadEpgData() {
        epgProgressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            val allData = mutableListOf<EpgChannelData>()
            // The day is fixed once at the start of the load, in the root-locale format the API
            // receives.
            val date = dateFormat.format(currentDate.time)

            // Load EPG for each category
            for (catId in categoryIds) {
                try {
                    // Categories are fetched one after another; a thrown error is logged and
                    // skipped, and an unsuccessful response is ignored, so the remaining
                    // categories still load.
                    val resp = qhdApi.getEpgByCategory(catId, date = date)
                    if (resp.isSuccessful) {
                        resp.body()?.let { allData.addAll(it) }
                    }
                } catch (e: Exception) {
                    Log.e("EpgActivity", "Failed to load EPG for category $catId: ${e.message}")
                }
            }

            // If category EPG gave nothing, try individual channel EPG
            if (allData.isEmpty() && channelIds.isNotEmpty()) {
                // Channels whose response has no programmes or an empty list get no row, so the
                // grid can have fewer rows than the lineup. A missing name falls back to a
                // one-based label: index 0 becomes "Channel 1".
                for (i in channelIds.indices) {
                    try {
                        val resp = qhdApi.getEpg(channelIds[i], date = date)
                        if (resp.isSuccessful) {
                            resp.body()?.programmes?.let { programmes ->
                                if (programmes.isNotEmpty()) {
                                    allData.add(
                                        EpgChannelData(
                                            channelIdStr = channelIds[i].toString(),
                                            channelName = if (i in channelNames.indices) channelNames[i] else "Channel ${i + 1}",
                                            programmes = programmes
                                        )
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("EpgActivity", "Failed to load EPG for channel ${channelIds[i]}: ${e.message}")
                    }
                }
            }

            allChannelData = allData

            // On an empty result only the toast is shown, and the adapters keep whatever rows they
            // displayed before.
            runOnUiThread {
                epgProgressBar.visibility = View.GONE

                if (allData.isEmpty()) {
                    toast(getString(R.string.epg_no_data))
                    return@runOnUiThread
                }

                // Update channel column
                val channelItems = allData.map { epgData ->
                    val originalIdx = epgData.channelIdStr.toIntOrNull()?.let { channelIds.indexOf(it) } ?: -1
                    // The logo is found by parsing channelIdStr and finding it in channelIds; a
                    // non-numeric or unknown id gives -1 and a null logo. For example "12" found
                    // at index 3 takes channelLogos[3].
                    ChannelColumnItem(
                        name = epgData.channelName,
                        logo = if (originalIdx in channelLogos.indices) channelLogos.getOrNull(originalIdx) else null
                    )
                }
                // Both adapters get lists built from the same allData in the same order, which
                // keeps each name beside its program row.
                channelColumnAdapter?.updateData(channelItems)

                // Update EPG grid
                gridAdapter?.updateData(allData)
            }
        }
    }

    /**
     * An id not found in channelIds shows the no-data toast; an index with no matching URL returns
     * without any message.
     */
    private fun onProgramClicked(program: EpgProgram, channelId: Int) {
        // Find the channel index
        val channelIndex = channelIds.indexOf(channelId)
        if (channelIndex < 0) {
            toast(getString(R.string.epg_no_data))
            return
        }

        // Without a saved token the URL still gets "token=" with an empty value.
        val token = prefs.token ?: ""
        var streamUrl = channelUrls.getOrNull(channelIndex) ?: return

        // Append token if needed
        if (!streamUrl.contains("token=")) {
            // A URL with no query gets "?", one with a query gets "&": "live.m3u8" becomes
            // "live.m3u8?token=abc", and "live.m3u8?a=1" becomes "live.m3u8?a=1&token=abc". A URL
            // already holding "token=" is left as is.
            val sep = if (streamUrl.contains("?")) "&" else "?"
            streamUrl = "$streamUrl${sep}token=$token"
        }

        // Handle based on program status
        if (program.isPast()) {
            // Timeshift - play from program start
            streamUrl = TimeshiftHelper.buildTimeshiftUrl(streamUrl, program.startTimeMs / 1000)
        } else if (!program.isLive()) {
            // Future program - can't play yet
            toast("${program.title} - ${program.getStartTimeFormatted()}")
            return
        }

        // Open in PlayerActivity
        val intent = Intent(this, PlayerActivity::class.java).apply {
            // Here streamUrl is either the tokenized live URL or, for a past program, a timeshift
            // URL built from its start in seconds (startTimeMs 3,600,000 gives 3,600). Future
            // programs have already returned with a toast showing the title and start time.
            putExtra("stream_url", streamUrl)
            putExtra("title", if (channelIndex in channelNames.indices) channelNames[channelIndex] else "Channel")
            putExtra("type", "live")
            putExtra("content_id", channelId)
            // The whole lineup and the chosen index go along under the same keys this activity
            // reads.
            putStringArrayListExtra(EXTRA_CHANNEL_URLS, channelUrls)
            putStringArrayListExtra(EXTRA_CHANNEL_NAMES, channelNames)
            putExtra("channel_index", channelIndex)
            putIntegerArrayListExtra(EXTRA_CHANNEL_IDS, channelIds)
            putStringArrayListExtra(EXTRA_CHANNEL_LOGOS, channelLogos)
            putIntegerArrayListExtra(EXTRA_CHANNEL_CATEGORY_IDS, channelCategoryIds)
            putIntegerArrayListExtra(EXTRA_CATEGORY_IDS, categoryIds)
            putStringArrayListExtra(EXTRA_CATEGORY_NAMES, categoryNames)
        }
        startActivity(intent)
    }

    // Simple adapter for the channel names column
    inner class ChannelColumnAdapter(
        private var items: List<ChannelColumnItem>
    ) : RecyclerView.Adapter<ChannelColumnAdapter.VH>() {

        /**
         * Holds the name and logo views of one row so binding does not look them up again.
         */
        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val channelName: TextView = itemView.findViewById(R.id.channelName)
            val channelLogo: ImageView = itemView.findViewById(R.id.channelLogo)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_epg_channel_name, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.channelName.text = item.name

            // A null or empty logo sets the default drawable explicitly, so a recycled row does
            // not keep the previous channel's image. Otherwise Glide shows the same drawable as a
            // placeholder while loading.
            if (item.logo.isNullOrEmpty()) {
                holder.channelLogo.setImageResource(R.drawable.ic_splash_logo)
            } else {
                Glide.with(holder.channelLogo)
                    .load(item.logo)
                    .placeholder(R.drawable.ic_splash_logo)
                    .into(holder.channelLogo)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * The list is replaced whole and every row is redrawn, which matches how loadEpgData
         * rebuilds the column on each load.
         */
        fun updateData(newItems: List<ChannelColumnItem>) {
            items = newItems
            notifyDataSetChanged()
        }
    }

    /**
     * One row of the channel column; logo is null when the channel could not be matched to the
     * lineup.
     */
    data class ChannelColumnItem(
        val name: String,
        val logo: String?
    )
}
