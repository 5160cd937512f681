/*
 * Robolectric tests of the home screen against the CMS started by setUpGuestRoom or stubs.Stubs.
 * They cover the greeting, room, hotel text, weather, Wi-Fi text and QR, welcome video, unread
 * badge and update dialog. They also check the screen each menu position opens, the locking of
 * guest items while no guest is checked in, and greetings across hotel time zones. Finally they
 * cover the weather emoji mapping and the CMS guest language. Helpers read view text, fetch menu
 * items scrolled into view and decode the QR bitmap with ZXing.
 */
package net.galrorel.hoteltv.home

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.models.MessageRequest
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.cmsStub
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.apps.GuestAppsActivity
import net.galrorel.hoteltv.ui.billing.BillingActivity
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.info.HotelInfoActivity
import net.galrorel.hoteltv.ui.messages.MessagesActivity
import net.galrorel.hoteltv.ui.photos.PhotosActivity
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.ui.radio.RadioActivity
import net.galrorel.hoteltv.ui.services.ServicesActivity
import net.galrorel.hoteltv.ui.settings.GuestSettingsActivity
import net.galrorel.hoteltv.ui.vod.VodActivity
import net.galrorel.hoteltv.ui.wakeup.WakeUpActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @After fun closeScreens() = closeActivities()

    /**
     * A getter, not a stored value, so each use reads the prefs of the application Robolectric set
     * up for the current test.
     */
    private val prefs get() = HotelTvApp.instance.prefs

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.menuItem(position: Int): View =
        findViewById<RecyclerView>(R.id.menuRecyclerView).item(position)

    /**
     * Copies the ImageView's bitmap pixels into a ZXing luminance source and decodes them as a QR
     * code. The view must hold a BitmapDrawable, or the cast fails.
     */
    private fun decodeQr(view: ImageView): String {
        val bmp = (view.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height)
        bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    @Test
    fun homeShowsTheGuestTheHotelWeatherWifiUnreadBadgeAndUpdate() {
        setUpGuestRoom()
        runBlocking { ApiClient.hotelApi.sendMessage("AB12", "101", MessageRequest("Hello")) }   // the guest's own: not unread
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits for three parts that fill in asynchronously: the weather text, the unread badge on
        // menu position 6 and the update dialog.
        waitUntil {
            home.text(R.id.weatherText).isNotEmpty() && home.menuItem(6).findViewById<View>(R.id.badgeCount).isShown &&
                ShadowAlertDialog.getLatestAlertDialog() != null
        }
        // The greeting word depends on the hotel clock when the test runs, so only its form is
        // checked.
        assertTrue(home.text(R.id.welcomeText), home.text(R.id.welcomeText).matches(Regex("Good (morning|afternoon|evening), John Smith")))
        assertEquals("Room 101", home.text(R.id.roomText))
        assertEquals("A seaside hotel with 120 rooms, two pools and a rooftop restaurant.", home.text(R.id.hotelDescription))
        assertEquals("Asia/Dubai", prefs.hotelTimezone)
        // Dubai's weather from the stand-in: sunny, 33 °C.
        assertEquals("\u2600\uFE0F", home.text(R.id.weatherIcon))
        assertEquals("33°C", home.text(R.id.weatherText))
        assertEquals("Wi-Fi: Galrorel-Guest", home.text(R.id.wifiSsidText))
        assertEquals("Password: welcome2025", home.text(R.id.wifiPassText))
        assertEquals("WIFI:T:WPA;S:Galrorel-Guest;P:welcome2025;;", decodeQr(home.findViewById(R.id.wifiQr)))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.welcomePlayerView).visibility)
        val welcome = home.findViewById<StyledPlayerView>(R.id.welcomePlayerView).player!!
        // A larger step moves the looper clock faster, so the player's position can pass one
        // second within the timeout.
        waitUntil(stepMs = 100) { welcome.currentPosition > 1_000 }           // the welcome video plays
        assertEquals("1", home.menuItem(6).findViewById<TextView>(R.id.badgeCount).text.toString())
        // The CMS's update endpoint offers version code 2 over the app's 1.
        assertEquals("Update available: 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }

    @Test
    fun eachMenuItemOpensItsScreen() {
        setUpGuestRoom()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The order must match menu positions 0–10, because each click must start exactly the
        // class at the same index.
        val screens = listOf(PlayerActivity::class.java, VodActivity::class.java, RadioActivity::class.java,
            ServicesActivity::class.java, HotelInfoActivity::class.java, PhotosActivity::class.java,
            MessagesActivity::class.java, BillingActivity::class.java, WakeUpActivity::class.java,
            GuestAppsActivity::class.java, GuestSettingsActivity::class.java)
        screens.forEachIndexed { position, screen ->
            home.menuItem(position).performClick()
            var intent: android.content.Intent? = null
            // Polls until an intent is started, then builds that screen from it, so setup fails
            // the test if the screen can't start.
            waitUntil { shadowOf(home).nextStartedActivity?.also { intent = it } != null }
            assertEquals(screen.name, intent!!.component?.className)
            Robolectric.buildActivity(screen, intent).setup()
        }
    }

    @Test
    fun withNoGuestGuestItemsToastLockedUntilACheckIn() {
        stubs.Stubs.start()
        cmsStub("reset")
        // Room 103 has no guest while prefs still hold an old guest and a picked language. Home
        // must clear both once it sees the empty room.
        cmsStub("room", """{"hotel":"AB12","room":"103"}""")
        prefs.apply { hotelCode = "AB12"; roomNumber = "103"; isSetupComplete = true; guestName = "Old Guest"; userPickedLanguage = true }
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        waitUntil { prefs.guestName.isEmpty() }
        assertFalse(prefs.userPickedLanguage)
        assertEquals("Welcome", home.text(R.id.welcomeText))
        // Locked guest items lose focus, yet a click still toasts the locked message and starts
        // nothing. Position 4, hotel info, stays open to anyone.
        assertFalse(home.menuItem(1).isFocusable)

        home.menuItem(1).performClick()
        assertEquals(home.getString(R.string.locked_no_guest), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
        home.menuItem(4).performClick()
        assertEquals(HotelInfoActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        // A check-in seen on the next room-status refresh unlocks the menu.
        cmsStub("checkin", """{"hotel":"AB12","room":"103","name":"Ada Lane"}""")
        // Pausing and resuming triggers the refresh that picks up the check-in.
        controller.pause().resume()
        waitUntil { home.text(R.id.welcomeText).endsWith(", Ada Lane") }
        assertTrue(home.menuItem(1).isFocusable)
        home.menuItem(1).performClick()
        assertEquals(VodActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun greetingFollowsTheHotelClock() {
        stubs.Stubs.start()
        // An unknown hotel leaves the stored guest and time zone as they are.
        prefs.apply { hotelCode = "ZZ99"; roomNumber = "101"; isSetupComplete = true; guestName = "Ann" }
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Each target hour h becomes a whole-hour GMT offset in -11..12 that makes the hotel clock
        // read h now. For example, with utcHour 20 and h 0, (-20 % 24 + 24 + 11) % 24 - 11 = 4
        // gives "GMT+04:00", where it is 00:xx. The pairs sit on both sides of each cutover.
        mapOf(0 to "Good morning", 11 to "Good morning", 12 to "Good afternoon", 16 to "Good afternoon",
            17 to "Good evening", 23 to "Good evening").forEach { (hour, greeting) ->
            prefs.hotelTimezone = "GMT%+03d:00".format(((hour - utcHour) % 24 + 24 + 11) % 24 - 11)
            // Resuming recomputes the greeting from the new zone without rebuilding the activity.
            controller.pause().resume()
            assertEquals("$greeting, Ann", controller.get().text(R.id.welcomeText))
        }
    }

    @Test
    fun weatherEmojiFirstMatchWins() {
        stubs.Stubs.start()
        prefs.apply { hotelCode = "ZZ99"; roomNumber = "101"; isSetupComplete = true }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // getWeatherEmoji is private, so it is called by reflection with a condition text. Mixed
        // descriptions such as rain with thunder check which keyword is tested first.
        val emoji = HomeActivity::class.java.getDeclaredMethod("getWeatherEmoji", String::class.java).apply { isAccessible = true }
        mapOf("Clear" to "\u2600\uFE0F", "Overcast" to "\u2601\uFE0F", "Patchy rain with thunder" to "\uD83C\uDF27\uFE0F",
            "Thundery outbreaks" to "\u26C8\uFE0F", "Light snow" to "\u2744\uFE0F", "Mist" to "\uD83C\uDF2B\uFE0F",
            "Windy" to "\uD83D\uDCA8", "Haze" to "\uD83C\uDF24\uFE0F").forEach { (desc, icon) ->
            assertEquals(desc, icon, emoji.invoke(home, desc))
        }
    }

    @Test
    fun openWifiQrHasNoPasswordAndEscapesSpecials() {
        // The SSID's semicolon must come back escaped with a backslash, and an empty password must
        // give the nopass type with an empty P field.
        val qr = net.galrorel.hoteltv.utils.QrUtil.wifiQr("Lobby;1", "")!!
        val view = ImageView(HotelTvApp.instance).apply { setImageBitmap(qr) }
        assertEquals("WIFI:T:nopass;S:Lobby\\;1;P:;;", decodeQr(view))
    }

    @Test
    fun homeFollowsTheCmsLanguageUntilTheGuestPicksOne() {
        // The CMS holds room 102 with a guest, Arabic as language and promax provider settings.
        // Clearing the local name lets home take them all on.
        setUpGuestRoom().apply { roomNumber = "102"; guestName = "" }
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { prefs.guestLanguage == "ar" }
        assertEquals("promax", prefs.provider)
        assertEquals("PMX-102-7731", prefs.promaxActiveCode)
        assertEquals("https://promax.example/api/v2/", prefs.promaxApiBase)
        // Home rebuilds itself in the guest's language.
        waitUntil { controller.get().resources.configuration.locales[0].language == "ar" }

        // Second pass: when the guest has picked a language, home still stores the CMS guest but
        // keeps French.
        setUpGuestRoom().apply { roomNumber = "102"; guestName = ""; guestLanguage = "fr"; userPickedLanguage = true }
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { prefs.guestName == "Amira Haddad" }
        assertEquals("fr", prefs.guestLanguage)
    }
}
