package net.galrorel.hoteltv

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.utils.PrefsManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Runs the main looper until [cond] holds, ~10 s at most. Coroutines on Dispatchers.IO need real time; the looper's
 * clock moves along with it ([stepMs] a turn, faster than real time for playback), so layout passes and delayed posts
 * run too.
 */
fun waitUntil(timeoutMs: Long = 10_000, stepMs: Long = 20, cond: () -> Boolean) {
    // The deadline is wall-clock time. The condition is checked before the deadline, so a
    // condition met on the last turn still passes.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (cond()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        // Real time passes here so that work on background threads can move on.
        Thread.sleep(20)
    }
}

/** POSTs a JSON body to a stand-in control path, e.g. stubPost("https://hotelcms.example/_stub/reset"). */
fun stubPost(url: String, json: String = "{}"): String {
    // HttpURLConnection's inputStream throws on an error status, so a failed call fails the test.
    val c = URL(url).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.outputStream.use { it.write(json.toByteArray()) }
    return c.inputStream.use { it.readBytes().decodeToString() }
}

/** POSTs [json] to a control path of the stand-in CMS (e.g. "reset", "command") and returns the answer. */
fun cmsStub(path: String, json: String = "{}"): String {
    val c = URL("https://hotelcms.example/_stub/$path").openConnection() as HttpURLConnection
    // "state…" paths are read with GET and send no body.
    c.requestMethod = if (path.startsWith("state")) "GET" else "POST"
    if (c.requestMethod == "POST") {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
    }
    return c.inputStream.use { it.readBytes().decodeToString() }
}

/** Fresh stand-in data and a set-up box in room 101 of AB12 with its guest. */
fun setUpGuestRoom(): PrefsManager {
    // The server must be running before it can be reset.
    stubs.Stubs.start()
    cmsStub("reset")
    return HotelTvApp.instance.prefs.apply {
        hotelCode = "AB12"; roomNumber = "101"; isSetupComplete = true; guestName = "John Smith"
    }
}

/** Item [i] of a list, scrolled into view and laid out. */
fun RecyclerView.item(i: Int): View {
    // A view holder exists only after a layout pass, so the code scrolls first and then waits for
    // one.
    scrollToPosition(i)
    waitUntil { findViewHolderForAdapterPosition(i) != null }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun RecyclerView.itemText(i: Int, id: Int): String = item(i).findViewById<TextView>(id).text.toString()

/**
 * A test's end: takes every screen it left open through pause, stop and destroy, as leaving it would. Their players
 * are released and their loads cancelled, so nothing of one test posts to the main looper while Robolectric sets up
 * the next one (work run there finds no application and fails that test).
 */
fun closeActivities() {
    val instrumentation = InstrumentationRegistry.getInstrumentation()
    val monitor = ActivityLifecycleMonitorRegistry.getInstance()
    fun inStage(vararg stages: Stage) = stages.flatMap { monitor.getActivitiesInStage(it) }
    // Each line queries the stages afresh, so screens paused here are stopped by the next line and
    // destroyed by the one after.
    inStage(Stage.RESUMED).forEach { instrumentation.callActivityOnPause(it) }
    inStage(Stage.PAUSED, Stage.STARTED).forEach { instrumentation.callActivityOnStop(it) }
    inStage(Stage.STOPPED, Stage.CREATED).forEach { instrumentation.callActivityOnDestroy(it) }
}

/**
 * Opens home, clicks its menu item titled [menuTitle] and builds the screen it starts, from the intent it sent.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> fromHome(menuTitle: Int): T {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    val menu = home.findViewById<RecyclerView>(R.id.menuRecyclerView)
    val title = home.getString(menuTitle)
    // The item is found by its title, not its position, so the menu order does not matter here. No
    // match throws NoSuchElementException.
    menu.item((0 until menu.adapter!!.itemCount).first { menu.itemText(it, R.id.menuTitle) == title }).performClick()
    val intent = shadowOf(home).nextStartedActivity
    // Built from the very intent home sent, so its extras reach the screen.
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/**
 * Surefire's run listener: puts the test JVM (app and stand-ins alike) in a zone where it is now about midday, so
 * today's guide, served from local midnight, has past programmes whenever the tests run.
 */
class MiddayZone : org.junit.runner.notification.RunListener() {
    override fun testRunStarted(description: org.junit.runner.Description?) {
        val utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).hour
        // The offset is 12 − the UTC hour. At 03 UTC it is +9, so local time is about 12. The
        // range runs from +12 to −11, inside ZoneOffset's limits.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour)))
    }
}
