/*
 * Tests opening Live TV from the home menu for two rooms. Room 101 gets the provider on
 * cdn.qhd.example, and room 102 gets Promax with Arabic categories first and paid channels left
 * out. liveTvFromHome writes the guest prefs, clicks the first menu row, and waits for the intent
 * that starts PlayerActivity. It then copies PlayerActivity's pending category, name and URL lists
 * into fields and only after that builds the player from the intent, because the player takes the
 * pending lists over.
 */
package net.galrorel.hoteltv.livetv

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.livetv.LivePlayerTest.Companion.playing
import net.galrorel.hoteltv.stubPost
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Live TV from the home menu (J3): the CMS picks the provider, the player opens on the first channel with the whole list. */
@RunWith(RobolectricTestRunner::class)
class LiveTvFromHomeTest {

    @After fun closeScreens() = closeActivities()

    @Before
    fun setUp() {
        stubs.Stubs.start()
        stubPost("https://hotelcms.example/_stub/reset")
    }

    @Test
    fun liveTvOnQhd() {
        val player = liveTvFromHome("101", "John Smith", "en")
        // For an English guest the categories come in this order.
        assertEquals(listOf("English", "Arabic", "Sports", "Kids", "French"), pendingCategories)
        // Twelve channel URLs across the five categories.
        assertEquals(12, pendingUrls.size)
        assertEquals("https://cdn.qhd.example/live/101/index.m3u8", playing(player))
        assertEquals(null, PlayerActivity.pendingChannelUrls)                       // taken over by the player
    }

    @Test
    fun liveTvOnPromaxArabicFirstWithoutPaidChannels() {
        val player = liveTvFromHome("102", "Amira Haddad", "ar")
        // With guest language ar, Arabic moves to the front.
        assertEquals(listOf("Arabic", "News", "Sports", "Movies", "English"), pendingCategories)
        // beIN (paid by name) and OSN (paid) are left out; Sky News Arabia is made free by the CMS filter
        assertEquals(listOf("Abu Dhabi TV", "Rotana Cinema", "Al Arabiya", "Sky News Arabia", "Dubai Sports", "MBC 2",
            "BBC News", "CNN International"), pendingNames)
        // The player opens the first pending URL, on the Promax host.
        assertEquals("https://promax.example/live/5001/index.m3u8", playing(player))
    }

    /**
     * Set inside liveTvFromHome before the player is built, and read by the tests afterwards.
     */
    private var pendingCategories: List<String> = emptyList()
    private var pendingNames: List<String> = emptyList()
    private var pendingUrls: List<String> = emptyList()

    private fun liveTvFromHome(room: String, guest: String, language: String): PlayerActivity {
        HotelTvApp.instance.prefs.apply {
            hotelCode = "AB12"; roomNumber = room; isSetupComplete = true; guestName = guest; guestLanguage = language
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val menu = home.findViewById<RecyclerView>(R.id.menuRecyclerView)
        // Position 0 must be laid out before it can be clicked.
        waitUntil { menu.findViewHolderForAdapterPosition(0) != null }
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()           // "Live TV"
        var started: Intent? = null
        waitUntil {
            // Drains the recorded intents until one targets PlayerActivity, skipping those for any
            // other activity.
            started = generateSequence { shadowOf(home).nextStartedActivity }
                .firstOrNull { it.component?.className == PlayerActivity::class.java.name }
            started != null
        }
        assertEquals("live", started!!.getStringExtra("type"))
        // Copied before the player is built, since building it clears
        // PlayerActivity.pendingChannelUrls, as the first test asserts.
        pendingCategories = PlayerActivity.pendingCategoryNames!!.toList()
        pendingNames = PlayerActivity.pendingChannelNames!!.toList()
        pendingUrls = PlayerActivity.pendingChannelUrls!!.toList()
        // The intent's stream URL is the first of the pending URLs.
        assertEquals(pendingUrls[0], started!!.getStringExtra("stream_url"))
        return Robolectric.buildActivity(PlayerActivity::class.java, started).setup().get()
    }
}
