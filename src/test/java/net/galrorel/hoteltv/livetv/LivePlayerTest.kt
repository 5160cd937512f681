/*
 * Tests the live PlayerActivity: channel zapping with wraparound, left and right category
 * switching in the sidebar, catch-up from the EPG timeline and back to live, server switching, and
 * the quality and audio dialogs. The companion builds the player with three channels in two
 * categories, and other test classes reuse its url, livePlayer, key and playing helpers. A key
 * press is sent with dispatchKeyEvent and then the main looper is idled. The playing URL is read
 * from the ExoPlayer's current media item, so the assertions check exactly what the player was
 * given.
 */
package net.galrorel.hoteltv.livetv

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.StyledPlayerView
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.stubPost
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The live player (J4): zapping, sidebar categories, catch-up, CDN switch, against the Q-HD stand-in. */
@RunWith(RobolectricTestRunner::class)
class LivePlayerTest {

    @After fun closeScreens() = closeActivities()

    /**
     * Each test starts the stubs and resets the CMS stub; prefs are not set here, because
     * livePlayer passes everything the player needs as extras.
     */
    @Before
    fun setUp() {
        stubs.Stubs.start()
        stubPost("https://hotelcms.example/_stub/reset")
    }

    @Test
    fun zappingWrapsAroundAndShowsNowPlaying() {
        val a = livePlayer()
        key(a, KeyEvent.KEYCODE_DPAD_UP)                       // previous from the first wraps to the last
        // From index 0, previous wraps around to index 2, which is channel 201.
        assertEquals(url(201), playing(a))
        // The info text joins the 1-based position, 3, and the channel name with two spaces.
        assertEquals("3  Al Jazeera Arabic", a.findViewById<TextView>(R.id.channelInfoText).text.toString())
        // now/next from epg.php?chid=201 fills the sidebar's info box
        waitUntil { a.findViewById<TextView>(R.id.tvProgramDescription).text.endsWith(" on Al Jazeera Arabic") }
        key(a, KeyEvent.KEYCODE_CHANNEL_DOWN)                  // next from the last wraps to the first
        assertEquals(url(101), playing(a))
        // DPAD_DOWN moves to the next channel just as CHANNEL_DOWN does, here from 101 to 102.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(url(102), playing(a))
    }

    @Test
    fun sidebarLeftRightSwitchesCategoryStartingWithTheFirst() {
        val a = livePlayer()
        key(a, KeyEvent.KEYCODE_DPAD_CENTER)                   // OK opens the channel sidebar
        val list = a.findViewById<RecyclerView>(R.id.rvChannelList)
        val name = a.findViewById<TextView>(R.id.tvCategoryName)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.channelSidebarInclude).visibility)
        // The sidebar opens on the all-channels entry with all three channels, before any real
        // category.
        assertEquals("All channels" to 3, name.text.toString() to list.adapter!!.itemCount)
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        // Right steps to English, category id 1, which holds channels 101 and 102.
        assertEquals("English" to 2, name.text.toString() to list.adapter!!.itemCount)
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Arabic" to 1, name.text.toString() to list.adapter!!.itemCount)
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        // Right from the last category wraps back to all channels, and left from there wraps
        // around to Arabic.
        assertEquals("All channels" to 3, name.text.toString() to list.adapter!!.itemCount)
        key(a, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("Arabic" to 1, name.text.toString() to list.adapter!!.itemCount)
    }

    @Test
    fun pastProgrammeFromTimelinePlaysCatchUpThenReturnsToLive() {
        val a = livePlayer()
        a.findViewById<View>(R.id.epgButton).performClick()
        val rv = a.findViewById<RecyclerView>(R.id.rvEpgTimeline)
        // The timeline is read only after it has rows.
        waitUntil { rv.adapter!!.itemCount > 0 }
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, 0) }   // 0 = a past slot
        holder.itemView.performClick()
        // The start time in the catch-up URL is in seconds since the epoch.
        val start = Regex("""/live/101/timeshift_abs-(\d+)\.m3u8$""").find(playing(a))!!.groupValues[1].toLong()
        // The start lies more than an hour before now, which confirms that slot 0 is a past
        // programme.
        assertTrue(start < System.currentTimeMillis() / 1000 - 3600)
        // Catch-up shows the timeshift badge and hides the live badge; returning to live reverses
        // both.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.timeshiftBadge).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.liveBadge).visibility)

        a.findViewById<View>(R.id.btnReturnToLiveTop).performClick()
        // Returning to live restores the original CDN index URL for channel 101.
        assertEquals(url(101), playing(a))
        assertEquals(View.GONE, a.findViewById<View>(R.id.timeshiftBadge).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.liveBadge).visibility)
    }

    @Test
    fun serverSwitchRewritesOnlyCdnHosts() {
        val a = livePlayer()
        pickServer(a, "CDN Main ✓", 1)                         // "Origin" (qhd.example)
        // Picking Origin saves its host and moves the current cdn.qhd.example URL onto
        // qhd.example.
        assertEquals("qhd.example", HotelTvApp.instance.prefs.serverUrl)
        assertEquals("https://qhd.example/live/101/index.m3u8", playing(a))
        // qhd.example is no CDN host: the choice is saved but the stream stays where it is
        pickServer(a, "Origin ✓", 0)
        // Picking entry 0 saves the CDN host again, but the stream URL, now on qhd.example, is
        // left as it is.
        assertEquals("cdn.qhd.example", HotelTvApp.instance.prefs.serverUrl)
        assertEquals("https://qhd.example/live/101/index.m3u8", playing(a))
    }

    @Test
    fun qualityButtonPinsAVariantsSizeAutoClearsItAndTheAudioPanelListsTheAudioTrack() {
        val a = livePlayer()
        val player = a.findViewById<StyledPlayerView>(R.id.playerView).player!!
        // Waits for the tracks to load before the quality dialog is opened.
        waitUntil { !player.currentTracks.isEmpty }
        // Opens the quality dialog, checks its four entries, picks entry which, and returns the
        // minimum and maximum video width and height from the player's track selection parameters.
        fun quality(which: Int): List<Int> {
            a.findViewById<View>(R.id.qualityButton).performClick()
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            assertEquals(listOf("Auto", "360p", "720p", "1080p"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
            list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
            return player.trackSelectionParameters.run { listOf(minVideoWidth, minVideoHeight, maxVideoWidth, maxVideoHeight) }
        }
        // Picking 1080p pins both the minimum and the maximum to 1920 by 1080.
        assertEquals(listOf(1920, 1080, 1920, 1080), quality(3))
        // Picking Auto resets the minimum to 0 and the maximum to Int.MAX_VALUE, which means no
        // size limit.
        assertEquals(listOf(0, 0, Int.MAX_VALUE, Int.MAX_VALUE), quality(0))

        a.findViewById<View>(R.id.subtitleButton).performClick()
        // The dialog opened by the subtitle button also holds the audio track list.
        val audio = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.audioRecyclerView)
        // Asserts that there is exactly one audio row, then binds it by hand.
        val row = audio.adapter!!.run { assertEquals(1, itemCount); createViewHolder(audio, 0).also { bindViewHolder(it, 0) } }
        assertEquals("MP4A.40.2", row.itemView.findViewById<TextView>(R.id.trackInfo).text.toString())   // not the "Auto" stand-in row
    }

    /**
     * Opens the server dialog, asserts that some entry equals the given label (the callers pass
     * the current server with a check mark), clicks entry which, and waits for the dialog to
     * close.
     */
    private fun pickServer(a: PlayerActivity, firstLabelOrCurrent: String, which: Int) {
        a.findViewById<View>(R.id.serverButton).performClick()
        // The dialog must be showing before its list is read.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertTrue((0 until list.adapter.count).any { list.adapter.getItem(it) == firstLabelOrCurrent })
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
        // Waiting for the dialog to close lets the following assertions see the switched stream.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    companion object {
        /**
         * The live CDN URL for a channel id; the tests compare played URLs against these.
         */
        fun url(id: Int) = "https://cdn.qhd.example/live/$id/index.m3u8"

        /** The player as the Live TV paths start it: two English channels and one Arabic. */
        fun livePlayer(): PlayerActivity {
            // The extras are parallel by index, each with three entries; channel_category_ids
            // places 101 and 102 in English (1) and 201 in Arabic (2).
            val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
                .putExtra("stream_url", url(101)).putExtra("title", "BBC World News").putExtra("type", "live")
                .putStringArrayListExtra("channel_urls", arrayListOf(url(101), url(102), url(201)))
                .putStringArrayListExtra("channel_names", arrayListOf("BBC World News", "CNN International", "Al Jazeera Arabic"))
                .putExtra("channel_index", 0)
                .putIntegerArrayListExtra("channel_ids", arrayListOf(101, 102, 201))
                .putStringArrayListExtra("channel_logos", arrayListOf("bbc_world.png", "cnn.png", "aljazeera.png"))
                .putIntegerArrayListExtra("channel_category_ids", arrayListOf(1, 1, 2))
                .putIntegerArrayListExtra("category_ids", arrayListOf(1, 2))
                .putStringArrayListExtra("category_names", arrayListOf("English", "Arabic"))
            return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        }

        fun key(a: PlayerActivity, code: Int) {
            // Only a key-down event is sent, with no matching key-up.
            a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            // Idling the main looper runs the work posted by the key, so its effect is visible
            // when this call returns.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * Throws if the player has no media item; otherwise returns the URI handed to ExoPlayer.
         */
        fun playing(a: PlayerActivity): String =
            a.findViewById<StyledPlayerView>(R.id.playerView).player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
    }
}
