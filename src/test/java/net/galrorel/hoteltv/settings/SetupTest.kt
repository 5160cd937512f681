/*
 * Covers first-time setup. With the stubs started and the CMS stub reset, the launcher intent
 * resolves to HomeActivity, which finishes in onCreate and starts SetupActivity. Saving a hotel
 * code and room number stores them and marks setup complete. It then loads the room's guest
 * details, registers the box's MAC with the stub and opens Home. Empty fields show their own
 * errors, and cancel closes the screen only once setup is complete.
 */
package net.galrorel.hoteltv.settings

import android.widget.Button
import android.widget.EditText
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.cmsStub
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.settings.SetupActivity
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetupTest {

    @After fun closeScreens() = closeActivities()

    /**
     * Declared as a getter, so each use reads the app's current prefs rather than a value captured
     * when the test object was made.
     */
    private val prefs get() = HotelTvApp.instance.prefs

    @Before
    fun stubs() {
        stubs.Stubs.start()
        // Runs before each test, so every test starts from the stub's reset state.
        cmsStub("reset")
    }

    /** A new box: the launcher activity hands over to the setup screen, which it returns. */
    private fun setupFromLauncher(): SetupActivity {
        val app = HotelTvApp.instance
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component?.className)
        // Finished in onCreate, Home is not started or resumed (as on a device).
        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).create().get()
        assertTrue(home.isFinishing)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(SetupActivity::class.java, intent).setup().get()
    }

    /**
     * Each call sets both fields and presses save, so the two fields are validated again on every
     * call.
     */
    private fun SetupActivity.fill(code: String, room: String) {
        findViewById<EditText>(R.id.hotelCodeInput).setText(code)
        findViewById<EditText>(R.id.roomNumberInput).setText(room)
        findViewById<Button>(R.id.saveButton).performClick()
    }

    @Test
    fun newBoxSavesCodeAndRoomRegistersAndOpensHome() {
        val setup = setupFromLauncher()
        // The padded lower-case code is stored as AB12, with the spaces trimmed and the letters
        // upper-cased.
        setup.fill(" ab12 ", "101")
        assertEquals("AB12", prefs.hotelCode)
        assertEquals("101", prefs.roomNumber)
        assertTrue(prefs.isSetupComplete)

        waitUntil { setup.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(setup).nextStartedActivity.component?.className)
        // The room has a guest: name, language and currency are stored; the box is registered.
        assertEquals("John Smith", prefs.guestName)
        assertEquals("en", prefs.guestLanguage)
        assertEquals("USD", prefs.guestCurrency)
        // The box's MAC appears quoted in the stub's state for this hotel and room, which shows
        // the registration reached the CMS.
        assertTrue(cmsStub("state?hotel=AB12&room=101").contains("\"${prefs.macAddress}\""))
    }

    @Test
    fun emptyFieldsShowTheirErrorAndCancelWaitsForSetup() {
        val setup = setupFromLauncher()
        // A room number of only spaces counts as empty.
        setup.fill("AB12", "  ")
        assertEquals("Room number is required", setup.findViewById<EditText>(R.id.roomNumberInput).error)
        setup.fill("", "101")
        assertEquals("Hotel code is required", setup.findViewById<EditText>(R.id.hotelCodeInput).error)

        // Before setup is complete, cancel keeps the screen open and starts nothing.
        setup.findViewById<Button>(R.id.cancelButton).performClick()
        assertFalse(setup.isFinishing)
        assertFalse(prefs.isSetupComplete)
        assertNull(shadowOf(setup).nextStartedActivity)

        // Once setup is complete, the same button finishes the screen.
        prefs.isSetupComplete = true
        setup.findViewById<Button>(R.id.cancelButton).performClick()
        assertTrue(setup.isFinishing)
    }
}
