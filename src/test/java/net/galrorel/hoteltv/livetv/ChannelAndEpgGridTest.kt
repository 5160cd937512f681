/*
 * Tests the channel grid and the EPG grid that the live player starts from its menu and guide
 * keys. Setup starts the stubs, resets the CMS stub state and writes the hotel code, room and
 * setup flag into the app prefs, so every test begins from the same data. The screens are never
 * launched for real: each test takes the intent Robolectric recorded with nextStartedActivity,
 * builds the target activity from it, and then checks the next intent that activity records. The
 * private click helper binds a row holder by hand and clicks its card, falling back to the row
 * itself.
 */
package net.galrorel.hoteltv.livetv

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.StreamCategory
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.livetv.LivePlayerTest.Companion.key
import net.galrorel.hoteltv.livetv.LivePlayerTest.Companion.livePlayer
import net.galrorel.hoteltv.livetv.LivePlayerTest.Companion.url
import net.galrorel.hoteltv.stubPost
import net.galrorel.hoteltv.ui.epg.EpgActivity
import net.galrorel.hoteltv.ui.livetv.LiveTvActivity
import net.galrorel.hoteltv.ui.livetv.StreamCategoryAdapter
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The channel grid (J3b) and the EPG grid (J6), opened from the live player's menu and guide keys. */
@RunWith(RobolectricTestRunner::class)
class ChannelAndEpgGridTest {

    @After fun closeScreens() = closeActivities()

    /**
     * The order matters: the stubs must run before the reset post, and the prefs must name the
     * room before any screen loads content.
     */
    @Before
    fun setUp() {
        stubs.Stubs.start()
        stubPost("https://hotelcms.example/_stub/reset")
        HotelTvApp.instance.prefs.apply { hotelCode = "AB12"; roomNumber = "101"; isSetupComplete = true }
    }

    @Test
    fun channelGridFiltersByCategoryAndPlaysTheChosenChannel() {
        val player = livePlayer()
        key(player, KeyEvent.KEYCODE_MENU)
        val grid = Robolectric.buildActivity(LiveTvActivity::class.java, shadowOf(player).nextStartedActivity).setup().get()
        val count = grid.findViewById<TextView>(R.id.channelCount)
        // Twelve channels across all categories before any filter is applied.
        waitUntil { count.text == "12 channels" }

        click(grid.findViewById(R.id.categoriesRecyclerView), 2)          // the "Sports" chip
        // Choosing the Sports chip narrows the count to two channels.
        assertEquals("2 channels", count.text)
        click(grid.findViewById(R.id.channelsRecyclerView), 1)            // "Gulf Sports HD"

        val intent = shadowOf(grid).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(url(302), intent.getStringExtra("stream_url"))
        assertEquals("live", intent.getStringExtra("type"))
        assertEquals(7, intent.getIntExtra("channel_index", -1))           // 3 English + 3 Arabic + Sport 24 before it
        // The player gets the full list of 12 URLs, not the two filtered ones, which is why the
        // index of 7 refers to the full list.
        assertEquals(12, intent.getStringArrayListExtra("channel_urls")!!.size)
        // Every category id is passed on, not just the Sports one that was chosen.
        assertEquals(listOf(1, 2, 3, 4, 5), intent.getIntegerArrayListExtra("category_ids"))
    }

    @Test
    fun epgGridShowsTheCategoriesAndOpensCatchUpOfAPastProgramme() {
        val player = livePlayer()
        key(player, KeyEvent.KEYCODE_GUIDE)
        val started = shadowOf(player).nextStartedActivity
        // The guide key passes the player's channel ids to the EPG activity in the player's order.
        assertEquals(listOf(101, 102, 201), started.getIntegerArrayListExtra(EpgActivity.EXTRA_CHANNEL_IDS))
        val epg = Robolectric.buildActivity(EpgActivity::class.java, started).setup().get()
        val rows = epg.findViewById<RecyclerView>(R.id.rvEpgGrid)
        waitUntil { rows.adapter!!.itemCount == 6 }                         // epg.php?cat=1 and ?cat=2, 3 channels each

        // The row holder is created and bound directly, so its programme blocks exist whatever the
        // RecyclerView has laid out.
        val row = rows.adapter!!.createViewHolder(rows, 0).also { rows.adapter!!.bindViewHolder(it, 0) }
        val blocks = row.itemView.findViewById<ViewGroup>(R.id.programsContainer)
        assertEquals(24, blocks.childCount)                                  // the day from local midnight, as the header
        // The first block starts at local midnight and lasts one hour.
        assertEquals("00:00 - 01:00", blocks.getChildAt(0).findViewById<TextView>(R.id.programTime).text.toString())
        blocks.getChildAt(0).performClick()                                  // long past (MiddayZone)

        val intent = shadowOf(epg).nextStartedActivity
        // Catch-up replaces the live index.m3u8 with timeshift_abs-<seconds>.m3u8 for channel 101
        // and keeps the token query.
        assertTrue(intent.getStringExtra("stream_url")!!.matches(Regex("""https://cdn\.qhd\.example/live/101/timeshift_abs-\d+\.m3u8\?token=.*""")))
        assertEquals(101, intent.getIntExtra("content_id", 0))
        // Channel 101 is the first row of the grid, so its index is 0.
        assertEquals(0, intent.getIntExtra("channel_index", -1))
        assertEquals("live", intent.getStringExtra("type"))
    }

    @Test
    fun theNextDayButtonLoadsTheNextDaysGuide() {
        // This test builds the EPG intent directly with one category, one channel and its URL,
        // without going through the player.
        val intent = Intent(RuntimeEnvironment.getApplication(), EpgActivity::class.java)
            .putIntegerArrayListExtra(EpgActivity.EXTRA_CATEGORY_IDS, arrayListOf(1))
            .putIntegerArrayListExtra(EpgActivity.EXTRA_CHANNEL_IDS, arrayListOf(101))
            .putStringArrayListExtra(EpgActivity.EXTRA_CHANNEL_URLS, arrayListOf(url(101)))
        val epg = Robolectric.buildActivity(EpgActivity::class.java, intent).setup().get()
        val rows = epg.findViewById<RecyclerView>(R.id.rvEpgGrid)
        val progress = epg.findViewById<View>(R.id.epgProgressBar)
        // Waits for both the three rows and the progress bar hiding, so the next-day click does
        // not overlap the first load.
        waitUntil { rows.adapter!!.itemCount == 3 && progress.visibility == View.GONE }

        epg.findViewById<View>(R.id.btnNextDate).performClick()
        // The reload for the new date is finished once the progress bar hides again.
        waitUntil { progress.visibility == View.GONE }
        val row = rows.adapter!!.createViewHolder(rows, 0).also { rows.adapter!!.bindViewHolder(it, 0) }
        row.itemView.findViewById<ViewGroup>(R.id.programsContainer).getChildAt(0).performClick()  // tomorrow 00:00: not yet on
        // Tomorrow's first programme has not started yet, so clicking it starts no activity.
        assertNull(shadowOf(epg).nextStartedActivity)
    }

    @Test
    fun scrollingTheEpgChannelColumnMovesTheGridAsFar() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EpgActivity::class.java)
            .putIntegerArrayListExtra(EpgActivity.EXTRA_CATEGORY_IDS, arrayListOf(1, 2))
        val epg = Robolectric.buildActivity(EpgActivity::class.java, intent).setup().get()
        val column = epg.findViewById<RecyclerView>(R.id.rvChannelColumn)
        val grid = epg.findViewById<RecyclerView>(R.id.rvEpgGrid)
        // Both lists need laid-out children before scrolling; without them the scroll offsets
        // would stay 0.
        waitUntil { column.childCount > 0 && grid.childCount > 0 }

        column.scrollBy(0, 20)
        // Only the channel column is scrolled, by 20 pixels, and the grid must report the same
        // offset of 20 so the two stay lined up.
        assertEquals(listOf(20, 20), listOf(column, grid).map { it.computeVerticalScrollOffset() })
    }

    @Test
    fun focusingAStreamCategoryRowSelectsThatCategory() {
        // A bare Activity hosts the adapter, so the adapter is tested without any live TV screen.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chosen = mutableListOf<String>()
        // The callback records each category name it receives and ignores its second argument.
        val adapter = StreamCategoryAdapter { category, _ -> chosen += category.Name }
        val rv = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter }
        screen.setContentView(rv)
        adapter.submitList(listOf(StreamCategory(1, "News", null, emptyList()), StreamCategory(2, "Sports", null, emptyList())))

        // Focus alone, with no click, is expected to select the category.
        rv.item(1).requestFocus()
        waitUntil { !rv.isLayoutRequested }                                 // the rows rebound after the choice
        assertEquals(listOf("Sports"), chosen)
        // Focus is still on position 1 after the rebind, so rebinding does not move focus back to
        // the first row.
        assertEquals(1, rv.getChildAdapterPosition(rv.focusedChild))
    }

    /**
     * Creates and binds a holder outside the RecyclerView's layout, then clicks chipCard for
     * category chips, channelCard for channels, or else the row view.
     */
    private fun click(rv: RecyclerView, position: Int) {
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        val v = holder.itemView
        (v.findViewById<View>(R.id.chipCard) ?: v.findViewById<View>(R.id.channelCard) ?: v).performClick()
    }
}
