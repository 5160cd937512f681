package net.galrorel.hoteltv.vod

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.promax.PromaxClient
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import java.net.HttpURLConnection
import java.net.URL

/** Idles the main looper until [cond] holds (network runs on other threads); fails after 10 s. */
fun waitUntil(what: String = "condition", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Stand-ins reset to their seed, and this box set up for hotel AB12, [room] (101: Q-HD, 102: Promax). */
fun setUpRoom(room: String = "101") {
    stubs.Stubs.start()
    stubPost("https://hotelcms.example/_stub/reset")
    HotelTvApp.instance.prefs.apply {
        hotelCode = "AB12"
        roomNumber = room
        isSetupComplete = true
    }
    ContentRepository.reset()
    PromaxClient.reset()
    // The room's provider, Promax base URL and active code, as the screens sync them.
    runBlocking { ContentRepository.syncProviderFromCms() }
}

fun stubPost(url: String, json: String = "{}"): String {
    val c = URL(url).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.outputStream.use { it.write(json.toByteArray()) }
    return c.inputStream.bufferedReader().readText()
}

/** Lays the list out (Robolectric gives it no size) and clicks the item at [position]. */
fun RecyclerView.clickItem(position: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 4000, 2000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
