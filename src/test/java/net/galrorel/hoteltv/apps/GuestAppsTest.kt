/*
 * Robolectric tests of the guest apps screen with two packages registered as launchable. The
 * curated tiles must read Open or Install, and clicks must launch installed apps or send
 * uninstalled ones to a market link. When no store can handle that link, the guest gets a toast.
 * Each test starts from setUpGuestRoom and closes its screens afterwards.
 */
package net.galrorel.hoteltv.apps

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.models.GuestApp
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.apps.GuestAppsActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp")
class GuestAppsTest {

    @After fun closeScreens() = closeActivities()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers a launcher activity named pkg.Main with the shadow package manager, so the app
     * sees pkg as installed and launchable.
     */
    private fun installLaunchable(pkg: String) {
        val c = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(c)
        shadowOf(app.packageManager).addIntentFilterForActivity(c,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Opens the screen directly or through home's menu. It then waits until the curated list holds
     * three tiles and the third is laid out, so callers can read and click tiles 0–2 at once.
     */
    private fun open(viaHome: Boolean = false): Pair<GuestAppsActivity, RecyclerView> {
        val a = if (viaHome) fromHome(R.string.menu_apps) else Robolectric.buildActivity(GuestAppsActivity::class.java).setup().get()
        val curated = a.findViewById<RecyclerView>(R.id.appsRecyclerView)
        waitUntil { curated.adapter?.itemCount == 3 && curated.findViewHolderForAdapterPosition(2) != null }
        return a to curated
    }

    @Before fun setUp() {
        setUpGuestRoom()
        installLaunchable("com.netflix.ninja")
        installLaunchable("org.example.notes")
    }

    @Test fun openOrInstallGuestApps() {
        val (a, curated) = open(viaHome = true)
        fun tile(i: Int) = curated.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals(listOf("Install", "Open", "Install"),
            (0..2).map { tile(it).findViewById<TextView>(R.id.appStatus).text.toString() })
        // Installed apps the CMS doesn't list come below.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.installedRecyclerView).visibility)
        assertEquals(1, a.findViewById<RecyclerView>(R.id.installedRecyclerView).adapter!!.itemCount)

        tile(1).performClick()
        assertEquals("com.netflix.ninja", shadowOf(a).nextStartedActivity.component!!.packageName)
        tile(0).performClick()
        assertEquals("market://details?id=com.google.android.youtube.tv", shadowOf(a).nextStartedActivity.dataString)
    }

    @Test fun firstInstalledAlternativeIsLaunched() {
        val (a, _) = open()
        // Calls the private launchOrInstallCurated by reflection with a package field naming two
        // packages separated by "; ". The first is not registered, so the launch must go to the
        // second.
        GuestAppsActivity::class.java.getDeclaredMethod("launchOrInstallCurated", GuestApp::class.java)
            .apply { isAccessible = true }
            .invoke(a, GuestApp(9, "Notes", "com.missing.notes; org.example.notes", null, null))
        assertEquals("org.example.notes", shadowOf(a).nextStartedActivity.component!!.packageName)
    }

    @Test fun withoutAStoreTheGuestIsTold() {
        val (a, curated) = open()
        // Makes Robolectric check started intents against registered activities. The market intent
        // then finds no handler, so the screen has to toast instead.
        shadowOf(app).checkActivities(true)
        curated.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("YouTube is not installed and there is no app store on this box", ShadowToast.getTextOfLatestToast())
    }
}
