/*
 * Opens guest Settings from Home in a set-up room and checks what it changes. Picking a language
 * stores it as the guest's own choice, which Home then applies and which later CMS guest data does
 * not override. The auto-play switch writes its preference, and the setup button starts
 * SetupActivity. openSettings also returns the Home controller, so a test can pause and resume
 * Home after Settings has finished.
 */
package net.galrorel.hoteltv.settings

import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.settings.GuestSettingsActivity
import net.galrorel.hoteltv.ui.settings.SetupActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuestSettingsTest {

    @After fun closeScreens() = closeActivities()

    /** Opens Settings from the home menu of a set-up box with its guest. */
    private fun openSettings(): Pair<org.robolectric.android.controller.ActivityController<HomeActivity>, GuestSettingsActivity> {
        setUpGuestRoom()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // Menu item 10 is the entry that starts Settings. The start is recorded on Home, and
        // Settings is built from that intent.
        home.findViewById<RecyclerView>(R.id.menuRecyclerView).item(10).performClick()
        val intent = shadowOf(home).nextStartedActivity
        return controller to Robolectric.buildActivity(GuestSettingsActivity::class.java, intent).setup().get()
    }

    @Test
    fun pickedLanguageIsKeptAndHomeReturnsInIt() {
        val (controller, settings) = openSettings()
        val prefs = net.galrorel.hoteltv.HotelTvApp.instance.prefs
        val chips = settings.findViewById<LinearLayout>(R.id.languageList)
        // Each child of languageList is one language row. The French row is found by its English
        // label and also shows the native name.
        val french = (0 until chips.childCount).map { chips.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.langEnglish).text == "French" }
        assertEquals("français", french.findViewById<TextView>(R.id.langNative).text)
        french.performClick()
        assertEquals("fr", prefs.guestLanguage)
        assertTrue(prefs.userPickedLanguage)
        assertTrue(settings.isFinishing)

        // Back on Home: it recreates itself in French and the CMS's "en" no longer overrides it.
        prefs.guestName = ""
        // Clearing the guest name and then pausing and resuming Home makes Home fetch guest data
        // again. The name coming back shows the fetch ran, and the language staying fr shows the
        // fetched value did not replace the picked one.
        controller.pause().resume()
        waitUntil { controller.get().resources.configuration.locales[0].language == "fr" }
        waitUntil { prefs.guestName == "John Smith" }
        assertEquals("fr", prefs.guestLanguage)
    }

    @Test
    fun autoPlaySwitchSetsThePlayersPrefAndStaffReachSetup() {
        val (_, settings) = openSettings()
        val prefs = net.galrorel.hoteltv.HotelTvApp.instance.prefs
        val autoPlay = settings.findViewById<Switch>(R.id.autoPlaySwitch)
        // Auto-play is on for a set-up box, and one click turns both the switch and the preference
        // off.
        assertTrue(autoPlay.isChecked)
        autoPlay.performClick()
        assertFalse(prefs.isAutoPlayEnabled)

        settings.findViewById<android.widget.Button>(R.id.setupButton).performClick()
        assertEquals(SetupActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }
}
