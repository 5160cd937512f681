/*
 * Sets a wake-up call for 07:05 through WakeUpActivity, opened from the home menu for a checked-in
 * guest, then checks the confirmation text and that Cancel closes the screen.
 */
package net.galrorel.hoteltv.wakeup

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.wakeup.WakeUpActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WakeUpTest {

    @After fun closeScreens() = closeActivities()

    @Test fun requestWakeUpCall() {
        setUpGuestRoom()
        val a = fromHome<WakeUpActivity>(R.string.menu_wake_up)
        // Hour 7 and minute 5 must come back zero-padded as 07:05 for the regex to match.
        a.findViewById<NumberPicker>(R.id.hourPicker).value = 7
        a.findViewById<NumberPicker>(R.id.minutePicker).value = 5
        a.findViewById<View>(R.id.btnSetAlarm).performClick()
        val status = a.findViewById<TextView>(R.id.statusText)
        waitUntil { status.text.isNotEmpty() }
        // The CMS answers with the date and time it booked.
        assertTrue(status.text.toString(), status.text.matches(Regex("Wake-up call set for \\d{4}-\\d\\d-\\d\\d 07:05")))
        a.findViewById<View>(R.id.btnCancel).performClick()
        // Cancel finishes the activity rather than leaving it open.
        assertTrue(a.isFinishing)
    }
}
