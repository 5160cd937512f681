/*
 * Tests CommandService against the CMS stub. Each test queues a command or message for room 101
 * through cmsStub and starts the service. It then checks which activity the service launches, what
 * it changes in PrefsManager or the cache, and whether the stub's state for the room marks the
 * command acked. setUp keeps the prefs that setUpGuestRoom returns. tearDown destroys any service
 * a test built and closes open activities. Started activities are read from the application
 * shadow, where nextScreen waits for one and consumes it.
 */
package net.galrorel.hoteltv.service

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.cmsStub
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.messages.MessageDisplayActivity
import net.galrorel.hoteltv.ui.wakeup.WakeUpAlarmActivity
import net.galrorel.hoteltv.utils.PrefsManager
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CommandServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var prefs: PrefsManager
    /**
     * This stays null until a test builds the service, so tearDown destroys only a service that
     * exists.
     */
    private var service: ServiceController<CommandService>? = null

    @Before fun setUp() { prefs = setUpGuestRoom() }

    @After fun tearDown() { service?.destroy(); closeActivities() }

    /** Queues a command for room 101 at the stand-in CMS; returns its id. */
    private fun queue(json: String): Int =
        JsonParser.parseString(cmsStub("command", json)).asJsonObject["id"].asInt

    /**
     * Reads room 101's state from the stub and is true only if the command with this id carries an
     * acked key. The key's value is not checked.
     */
    private fun acked(id: Int) = JsonParser.parseString(cmsStub("state?room=101")).asJsonObject["commands"].asJsonArray
        .any { it.asJsonObject["id"].asInt == id && it.asJsonObject.has("acked") }

    /**
     * After create, this delivers one start with flags 0 and start id 1, as on a first start of
     * the service.
     */
    private fun startService() { service = Robolectric.buildService(CommandService::class.java).create().startCommand(0, 1) }

    /**
     * peekNextStartedActivity leaves the recorded start in place, while nextStartedActivity
     * removes it, so a later peek sees only starts made after this one.
     */
    private fun nextScreen(): Intent {
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test fun wakeUpCommandOpensTheAlarm() {
        // The hotel zone is far from the box's zone, so a time shown in the box's own zone would
        // fail the check below.
        prefs.hotelTimezone = "Pacific/Kiritimati"  // UTC+14: far from the box's own zone
        // Formats the current time of day in the hotel zone as HH:mm, for example 09:05.
        val hotelTime = { SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("Pacific/Kiritimati") }.format(Date()) }
        val id = queue("""{"room":"101","type":"wake_up"}""")
        startService()
        val intent = nextScreen()
        // This is asserted without waiting, so the command must already be acked by the time its
        // screen is started.
        assertTrue(acked(id))
        val before = hotelTime()
        val a = Robolectric.buildActivity(WakeUpAlarmActivity::class.java, intent).setup().get()
        assertEquals("Good morning", a.findViewById<TextView>(R.id.alarmGreeting).text.toString())
        // The hotel time is read before and after the activity is built. A minute that rolls over
        // in between therefore still matches, for example 09:59 before and 10:00 after.
        assertTrue(a.findViewById<TextView>(R.id.alarmTime).text.toString() in setOf(before, hotelTime()))
        a.findViewById<View>(R.id.btnDismiss).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun messageCommandPopsUpTheMessage() {
        val id = queue("""{"room":"101","type":"message","text":"Your taxi is here"}""")
        startService()
        val intent = nextScreen()
        val a = Robolectric.buildActivity(MessageDisplayActivity::class.java, intent).setup().get()
        assertEquals("Your taxi is here", a.findViewById<TextView>(R.id.messageBody).text.toString())
        // The test waits for the ack here instead of asserting it at once, because it may land
        // after the message screen has started.
        waitUntil { acked(id) }
        a.findViewById<View>(R.id.btnDismissMessage).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun resetCommandClearsGuestDataAndRestartsHome() {
        prefs.guestLanguage = "ar"
        prefs.addToFavorites(5)
        val cached = File(app.cacheDir, "poster.png").apply { writeText("x") }
        // clear_cache is set, so the reset must also delete files in the cache dir, such as
        // poster.png above.
        val id = queue("""{"room":"101","type":"reset","payload":{"clear_cache":true}}""")
        startService()
        val intent = nextScreen()
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK makes Home start on a fresh task, with earlier screens removed.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // After the reset the guest fields return to an empty name, English and no favorites.
        assertEquals("", prefs.guestName)
        assertEquals("en", prefs.guestLanguage)
        assertTrue(prefs.getFavorites().isEmpty())
        assertFalse(cached.exists())
        assertTrue(acked(id))
    }

    @Test fun onlyTheNewestNewStaffMessagePopsUp() {
        startService()
        // First poll: the cursor moves to the newest staff message, nothing pops up.
        waitUntil { prefs.lastShownMessageId == 1 }
        assertNull(shadowOf(app).peekNextStartedActivity())
        cmsStub("message", """{"room":"101","text":"Dinner is served"}""")
        cmsStub("message", """{"room":"101","text":"Your car is ready"}""")
        // The third message comes from the guest rather than staff, so it must not be shown even
        // though it is the newest.
        cmsStub("message", """{"room":"101","text":"Thanks","sender":"guest"}""")
        // Advances main-looper time by five seconds, so work posted with a delay, such as the next
        // poll, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val intent = nextScreen()
        // Of the two new staff messages, only the newer one is shown.
        assertEquals("Your car is ready", intent.getStringExtra("extra_body"))
    }

    @Test fun blankMessageCommandShowsNothing() {
        val id = queue("""{"room":"101","type":"message","text":"  "}""")
        startService()
        waitUntil { acked(id) }
        // Runs pending main-looper tasks, so any screen start posted after the ack is recorded
        // before the null check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test fun startingTheRunningServiceAgainRunsACommandOnce() {
        service = Robolectric.buildService(CommandService::class.java).create()
        // The same created service gets two starts, with ids 1 and 2 and a null intent, before any
        // command is queued.
        repeat(2) { service!!.get().onStartCommand(null, 0, it + 1) }  // two screens start it in one turn
        val id = queue("""{"room":"101","type":"message","text":"Your taxi is here"}""")
        shadowOf(Looper.getMainLooper()).idle()
        nextScreen()
        waitUntil { acked(id) }
        // The sleep and the idle give a second poll loop, if one were running, time to launch a
        // duplicate screen. The null check then shows that the message popped up only once.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).peekNextStartedActivity())
    }
}
