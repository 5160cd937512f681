/*
 * Tests the tuner TV screen, which is reached by long-pressing the MAC address on the setup screen
 * and reads channels from the TvChannelsProvider registered with the app. With three channels, the
 * status starts on the first, and zapping wraps at both ends. With the channel list emptied, it
 * shows a no-channels status and still consumes keys.
 */
package net.galrorel.hoteltv.tuner

import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.ui.settings.SetupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.TvChannelsProvider

@RunWith(RobolectricTestRunner::class)
class TunerTvActivityTest {

    @After fun closeScreens() = closeActivities()

    /** Long-presses the MAC on the setup screen and opens the screen it starts. */
    private fun openTunerFromSetup(): TunerTvActivity {
        TvChannelsProvider.register(RuntimeEnvironment.getApplication())
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        setup.findViewById<TextView>(R.id.macAddressText).performLongClick()
        val intent = shadowOf(setup).nextStartedActivity
        return Robolectric.buildActivity(TunerTvActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the third child of the first view under the content root. The check therefore depends
     * on the order of views in that screen's layout.
     */
    private fun TunerTvActivity.status(): String =
        ((findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(2) as TextView)
            .text.toString()

    @Test
    fun listsTheScannedChannelsAndZapsWithWrapAround() {
        val tuner = openTunerFromSetup()
        assertTrue(tuner.status(), tuner.status().startsWith("▶ 1  Lobby One   (1/3)"))

        // The KeyEvent is null, so these keys must be handled without reading the event. Down from
        // channel 1 of 3 wraps to channel 3.
        tuner.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null)
        assertTrue(tuner.status(), tuner.status().startsWith("▶ 3  Sea View   (3/3)"))

        // Channel up from 3 of 3 wraps back to 1.
        tuner.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, null)
        assertTrue(tuner.status(), tuner.status().startsWith("▶ 1  Lobby One   (1/3)"))
    }

    @Test
    fun noScannedChannelsShowsTheNoChannelsStatus() {
        // CHANNELS is shared static state. A copy is saved and restored in finally, so later tests
        // see the three channels even if an assertion here fails.
        val saved = ArrayList(TvChannelsProvider.CHANNELS)
        TvChannelsProvider.CHANNELS.clear()
        try {
            val tuner = openTunerFromSetup()
            assertTrue(tuner.status(), tuner.status().startsWith("No channels."))
            // With no channels, onKeyDown still returns true, so the key is consumed.
            assertEquals(true, tuner.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null))
        } finally {
            TvChannelsProvider.CHANNELS.addAll(saved)
        }
    }
}
