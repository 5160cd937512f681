package net.galrorel.hoteltv

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Runs the main looper until [condition] holds, for at most [timeoutMs] (network runs on IO threads). */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** POSTs a JSON body to a stand-in control path, e.g. stubPost("https://hotelcms.example/_stub/reset"). */
fun stubPost(url: String, json: String = "{}"): String {
    val c = URL(url).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.outputStream.use { it.write(json.toByteArray()) }
    return c.inputStream.use { it.readBytes().decodeToString() }
}
