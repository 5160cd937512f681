/*
 * Runs a full-screen live TV screen built entirely in code: a TvView fills the window, with a
 * telemetry log overlaid top-left and a status bar along the bottom. Once READ_TV_LISTINGS is
 * settled, init logs the inputs and channels from TunerManager and tunes the first channel. Up and
 * down keys move a wrapping index through that list and retune. onPause resets the view and sets a
 * flag so onResume tunes again. Every step, including each TvView callback, goes through logln,
 * which keeps a short rolling log.
 */
package net.galrorel.hoteltv.tuner

import android.content.pm.PackageManager
import android.graphics.Color
import android.media.tv.TvInputManager
import android.media.tv.TvView
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Minimal full-screen DVB playback screen: TvView with a log overlay.
 *
 * DPAD Up / Down (and Channel+/-) zap through the scanned channels. The
 * TvView callbacks are logged so on-screen telemetry tells us what works:
 * onVideoAvailable = picture, onVideoUnavailable reason, onConnectionFailed.
 */
class TunerTvActivity : AppCompatActivity() {

    private lateinit var tvView: TvView
    private lateinit var log: TextView
    private lateinit var statusBar: TextView
    /**
     * Stays empty until init finds channels; index is only moved with modulo wrap, and tuneCurrent
     * guards with getOrNull, so an empty list never tunes.
     */
    private var channels: List<TunerManager.TunerChannel> = emptyList()
    private var index = 0
    // Set when onPause un-tunes, so onResume tunes the channel again.
    private var untuned = false
    /**
     * Rolling log buffer, capped at 18 lines by logln with the oldest line dropped first.
     */
    private val logLines = ArrayDeque<String>()

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored.
     */
    private val REQ_TV_LISTINGS = 4231

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = ViewGroup.LayoutParams(MATCH, MATCH)
        }
        tvView = TvView(this).also { it.layoutParams = FrameLayout.LayoutParams(MATCH, MATCH) }
        root.addView(tvView)

        // Top-left telemetry log
        log = TextView(this).apply {
            setTextColor(Color.parseColor("#66FF66"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setBackgroundColor(Color.parseColor("#B0000000"))
            setPadding(24, 24, 24, 24)
            layoutParams = FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.START)
        }
        root.addView(log)

        // Bottom status bar
        statusBar = TextView(this).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setBackgroundColor(Color.parseColor("#C0000000"))
            setPadding(24, 16, 24, 16)
            layoutParams = FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM)
            text = "DVB tuner test — ▲/▼ channel, BACK to exit"
        }
        root.addView(statusBar)

        setContentView(root)

        // These callbacks only log; none of them retries a tune or changes the index.
        tvView.setCallback(object : TvView.TvInputCallback() {
            override fun onConnectionFailed(inputId: String?) {
                logln("✗ onConnectionFailed input=$inputId  (box blocks 3rd-party tune?)")
            }
            override fun onDisconnected(inputId: String?) {
                logln("… onDisconnected input=$inputId")
            }
            override fun onVideoAvailable(inputId: String?) {
                logln("✓ onVideoAvailable — PLAYING input=$inputId")
            }
            override fun onVideoUnavailable(inputId: String?, reason: Int) {
                val name = reasonName(reason)
                logln("✗ onVideoUnavailable reason=$name input=$inputId")
            }
            override fun onChannelRetuned(inputId: String?, channelUri: Uri?) {
                logln("↻ onChannelRetuned $channelUri")
            }
        })

        // Runs after setCallback, so the callbacks from the first tune reach the log.
        ensurePermissionThenInit()
    }

    private fun ensurePermissionThenInit() {
        val granted = ContextCompat.checkSelfPermission(this, "android.permission.READ_TV_LISTINGS") ==
            PackageManager.PERMISSION_GRANTED
        // Below API 23 no runtime request is made and init runs directly.
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            init()
        } else {
            logln("Requesting READ_TV_LISTINGS…")
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.READ_TV_LISTINGS"), REQ_TV_LISTINGS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQ_TV_LISTINGS) {
            // An empty grantResults, as from a cancelled request, counts as denied; init runs
            // either way and handles the resulting SecurityException itself.
            val ok = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            logln(if (ok) "✓ READ_TV_LISTINGS granted" else "✗ READ_TV_LISTINGS DENIED")
            init()
        }
    }

    private fun init() {
        logln("=== TV inputs ===")
        logln(TunerManager.describeInputs(this))
        val input = TunerManager.tunerInput(this)
        logln("Chosen tuner input: ${input?.id ?: "<none>"}")

        // listChannels rethrows only SecurityException; it turns other query failures into an
        // empty or partial list, so only this case needs catching here.
        channels = try {
            TunerManager.listChannels(this)
        } catch (e: SecurityException) {
            logln("✗ Channel read blocked: ${e.message}")
            emptyList()
        }
        logln("Scanned channels found: ${channels.size}")
        // Returning before tuneCurrent leaves nothing tuned; the channel keys still return true
        // but do nothing.
        if (channels.isEmpty()) {
            statusBar.text = "No channels. Scan DVB-T2 in the box's Live TV app first, then reopen. (Inputs above.)"
            logln("→ If inputs show a TUNER but 0 channels: run a channel scan in the")
            logln("  vendor Live TV app, then return. If 0 even after scan: box blocks")
            logln("  cross-app channel reads → we go the vendor-SDK / system-app route.")
            return
        }
        // Only the first six channels are logged; all of them stay in channels for zapping.
        channels.take(6).forEach { logln("   ${it.label()}  [${it.inputId}]") }
        index = 0
        tuneCurrent()
    }

    private fun tuneCurrent() {
        // Quietly returns when there is no channel at index, for example when onResume runs after
        // init found none.
        val ch = channels.getOrNull(index) ?: return
        // Position is shown 1-based: index 0 of 12 channels reads "1/12".
        statusBar.text = "▶ ${ch.label()}   (${index + 1}/${channels.size})   ▲/▼ change · BACK exit"
        logln("→ tune(${ch.inputId}, ${ch.uri})")
        // A throw here is logged and swallowed; failures that happen after the call arrive through
        // the callbacks instead.
        try {
            tvView.tune(ch.inputId, ch.uri)
        } catch (e: Exception) {
            logln("✗ tune() threw: ${e.message}")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                // Wraps forward: with 5 channels, index 4 goes to 0.
                if (channels.isNotEmpty()) { index = (index + 1) % channels.size; tuneCurrent() }
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                // Adds size before % because Kotlin's % keeps the sign of the left operand: index
                // 0 of 5 gives (−1+5)%5 = 4 rather than −1.
                if (channels.isNotEmpty()) { index = (index - 1 + channels.size) % channels.size; tuneCurrent() }
                return true
            }
            // BACK is consumed here and closes the screen.
            KeyEvent.KEYCODE_BACK -> { finish(); return true }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Volume is set back to full on every resume; any error is ignored.
        try { tvView.setStreamVolume(1f) } catch (_: Exception) {}
        // untuned is set only in onPause, so this retunes just after a pause, not on the first
        // resume after onCreate.
        if (untuned) { untuned = false; tuneCurrent() }
    }

    override fun onPause() {
        super.onPause()
        // Un-tunes when the screen leaves the foreground, and onResume tunes again. Errors are
        // swallowed so pausing never crashes.
        try { tvView.reset() } catch (_: Exception) {}
        untuned = true
    }

    /**
     * Known reason codes become names for the log; any other code is shown as its raw number.
     */
    private fun reasonName(reason: Int): String = when (reason) {
        TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN -> "UNKNOWN"
        TvInputManager.VIDEO_UNAVAILABLE_REASON_TUNING -> "TUNING"
        TvInputManager.VIDEO_UNAVAILABLE_REASON_WEAK_SIGNAL -> "WEAK_SIGNAL"
        TvInputManager.VIDEO_UNAVAILABLE_REASON_BUFFERING -> "BUFFERING"
        TvInputManager.VIDEO_UNAVAILABLE_REASON_AUDIO_ONLY -> "AUDIO_ONLY"
        else -> "reason=$reason"
    }

    private fun logln(line: String) {
        logLines.addLast(line)
        while (logLines.size > 18) logLines.removeFirst()
        // Posting to the UI thread lets logln be called from any thread; the whole buffer is
        // rejoined on each call.
        runOnUiThread { log.text = logLines.joinToString("\n") }
    }

    companion object {
        /**
         * Short names for the layout sizes used when building the views.
         */
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
