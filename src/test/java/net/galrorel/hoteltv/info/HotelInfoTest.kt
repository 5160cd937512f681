/*
 * Drives the hotel information screen under Robolectric. The first test opens it from the home
 * menu, checks the six category rows and the page list of the selected one, switches category, and
 * follows a page into the detail screen through the intent Robolectric recorded. The second test
 * puts pages into the private allPages field by reflection and calls the private organizePages to
 * check how categories and pages are ordered. Both tests call setUpGuestRoom first.
 */
package net.galrorel.hoteltv.info

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.models.InfoPage
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.itemText
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.info.HotelInfoActivity
import net.galrorel.hoteltv.ui.info.HotelInfoDetailActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HotelInfoTest {

    /**
     * Runs after every test so that activities opened here do not carry over into the next test.
     */
    @After fun closeScreens() = closeActivities()

    @Test fun browseInfoPagesAndOpenOne() {
        setUpGuestRoom()
        val a = fromHome<HotelInfoActivity>(R.string.menu_hotel_info)
        val cats = a.findViewById<RecyclerView>(R.id.categoryRecycler)
        val pages = a.findViewById<RecyclerView>(R.id.pagesRecycler)
        // The category list is read only once it reports six rows; reading it earlier could see an
        // empty adapter.
        waitUntil { cats.adapter!!.itemCount == 6 }
        // Known page types in their fixed order; the first one is selected.
        assertEquals(listOf("Hotel guide", "City guide", "Attractions", "Transport", "Restaurants", "General"),
            (0 until 6).map { cats.itemText(it, R.id.categoryName) })
        // The first category is the selected one, and its count of 2 matches the two page titles
        // asserted next.
        assertEquals("2", cats.itemText(0, R.id.categoryCount))
        assertEquals(listOf("Welcome", "Pools & Gym"), (0 until 2).map { pages.itemText(it, R.id.pageTitle) })
        // The gallery frame becomes visible some time after the screen loads, so the test waits
        // for it instead of asserting it at once.
        waitUntil { a.findViewById<View>(R.id.galleryFrame).visibility == View.VISIBLE }

        cats.item(1).performClick()
        waitUntil { pages.adapter!!.itemCount == 1 }
        assertEquals("City guide", a.findViewById<TextView>(R.id.categoryTitle).text.toString())
        pages.item(0).performClick()
        // Clicking a page does not open the detail screen here; Robolectric only records the
        // intent, which is checked and then used to build the detail activity by hand.
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(HotelInfoDetailActivity::class.java.name, intent.component!!.className)
        val d = Robolectric.buildActivity(HotelInfoDetailActivity::class.java, intent).setup().get()
        assertEquals("Old Town Souks", d.findViewById<TextView>(R.id.pageTitle).text.toString())
        assertEquals("Spice and gold souks, 15 minutes by taxi.", d.findViewById<TextView>(R.id.pageContent).text.toString())
        assertEquals("City guide", d.findViewById<TextView>(R.id.pageType).text.toString())
    }

    @Test fun knownTypesComeFirstInTheirOrderThenOthersAndPagesBySortOrder() {
        setUpGuestRoom()
        val a = Robolectric.buildActivity(HotelInfoActivity::class.java).setup().get()
        val cats = a.findViewById<RecyclerView>(R.id.categoryRecycler)
        waitUntil { cats.adapter!!.itemCount == 6 }
        // Each page's title is "P" plus its id, so the titles show which page landed where; the
        // three nulls and the sort order are passed to InfoPage by position.
        fun page(id: Int, type: String, order: Int) = InfoPage(id, "P$id", null, null, null, type, order)
        // Replaces the loaded pages by reflection, and organizePages is then invoked to regroup
        // them and refill both lists from the new data.
        HotelInfoActivity::class.java.getDeclaredField("allPages").apply { isAccessible = true }
            .set(a, listOf(page(1, "kids_club", 1), page(2, "general", 1), page(3, "hotel_guide", 2), page(4, "hotel_guide", 1)))
        HotelInfoActivity::class.java.getDeclaredMethod("organizePages").apply { isAccessible = true }.invoke(a)
        // The known types come first in their fixed order, Hotel guide before General, and the
        // unknown kids_club follows as "Kids club"; types with no pages, such as City guide, are
        // not listed.
        assertEquals(listOf("Hotel guide", "General", "Kids club"), (0 until 3).map { cats.itemText(it, R.id.categoryName) })
        val pages = a.findViewById<RecyclerView>(R.id.pagesRecycler)
        // Hotel guide lists page 4 (order 1) before page 3 (order 2), so pages are sorted by their
        // order value and not by id or list position.
        assertEquals(listOf("P4", "P3"), (0 until 2).map { pages.itemText(it, R.id.pageTitle) })
    }
}
