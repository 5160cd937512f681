/*
 * Checks VodActivity, the movies home: its category rows, featured movie, category picker, search,
 * series mode and the CategoryComparator that orders categories. startHome() reaches the screen as
 * a guest does, from HomeActivity's menu, and returns once five rows and the featured movie are
 * loaded; most tests start from there. rowTitles() and row() find rows by their title text in
 * rowsContainer, so assertions see row order and titles as displayed. search() submits the search
 * dialog and waits until the query is the only row title.
 */
package net.galrorel.hoteltv.vod

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.waitUntil
import net.galrorel.hoteltv.api.QhdVodCategory
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.series.SeriesDetailActivity
import net.galrorel.hoteltv.ui.vod.CategoryComparator
import net.galrorel.hoteltv.ui.vod.MovieDetailActivity
import net.galrorel.hoteltv.ui.vod.NetflixVodItemAdapter
import net.galrorel.hoteltv.ui.vod.VodActivity
import net.galrorel.hoteltv.ui.vod.VodListActivity
import net.galrorel.hoteltv.ui.vod.categoryNameSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VodHomeTest {

    @After fun closeScreens() = closeActivities()

    @Before
    fun setUp() = setUpRoom()

    /**
     * One title per child of rowsContainer, in display order.
     */
    private fun VodActivity.rowTitles() = (0 until rowsContainer.childCount)
        .map { rowsContainer.getChildAt(it).findViewById<TextView>(R.id.rowTitle).text.toString() }

    /**
     * Takes the first row with exactly that title.
     */
    private fun VodActivity.row(title: String): RecyclerView =
        rowsContainer.getChildAt(rowTitles().indexOf(title)).findViewById(R.id.rowRecyclerView)

    /** Home's "Movies" item (a guest is checked in), then the movies home it starts. */
    private fun startHome(): VodActivity {
        // Set before HomeActivity is built, so the menu is created for a checked-in room.
        HotelTvApp.instance.prefs.guestName = "John Smith"
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val menu = home.findViewById<RecyclerView>(R.id.menuRecyclerView)
        // Menu position 1 must have a bound holder before it can be clicked.
        waitUntil { menu.findViewHolderForAdapterPosition(1) != null }
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var started: Intent? = null
        waitUntil {
            // generateSequence keeps taking started intents until none remain; any taken before
            // the VodActivity one are dropped, and a later pass sees only newly started ones.
            started = generateSequence { shadowOf(home).nextStartedActivity }
                .firstOrNull { it.component?.className == VodActivity::class.java.name }
            started != null
        }
        // Robolectric does not start the next activity itself, so the captured intent is replayed
        // into a new VodActivity.
        val activity = Robolectric.buildActivity(VodActivity::class.java, started).setup().get()
        waitUntil { activity.rowTitles().size == 5 && activity.featuredMovieDetails != null }
        return activity
    }

    @Test
    fun moviesHomeShowsCategoryRowsAndFeaturedAndOpensAMovie() {
        val activity = startHome()
        // The combined Movies row comes first, then one row per category.
        assertEquals(listOf("Movies", "Action", "Drama", "Arabic Movies", "Kids"), activity.rowTitles())
        assertEquals(3, activity.row("Movies").adapter!!.itemCount)
        assertEquals("The Last Voyage", activity.featuredTitle.text.toString())

        // Item 0 of the Drama row is movie 5003; the click starts MovieDetailActivity with its id
        // and title.
        activity.row("Drama").clickItem(0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(5003, intent.getIntExtra("movie_id", 0))
        assertEquals("Quiet Harbor", intent.getStringExtra("movie_title"))
    }

    @Test
    fun categoriesChipOpensTheCategoryAndPutsItFirstOnHome() {
        val activity = startHome()
        activity.findViewById<android.view.View>(R.id.chipCategories).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // The picker lists three categories, not all five home rows.
        assertEquals(listOf("Movies", "Arabic Movies", "Kids"), items)
        // Position 2 is Kids, category 30.
        dialog.listView.performItemClick(null, 2, 2L)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VodListActivity::class.java.name, intent.component!!.className)
        assertEquals(30, intent.getIntExtra("category_id", 0))
        // The default passed here is true, so false proves the extra was really sent as false.
        assertEquals(false, intent.getBooleanExtra("has_subcategories", true))

        // Back on the Movies chip the rows are rebuilt with the chosen category first.
        activity.findViewById<android.view.View>(R.id.chipMovies).performClick()
        waitUntil { activity.rowTitles().size == 5 }
        assertEquals("Kids", activity.rowTitles().first())
    }

    @Test
    fun categoryComparatorPutsTheIdOrAKeywordMatchFirstAndKeepsTheRestInOrder() {
        // Only id and name matter to the comparator and the selector here.
        fun cat(id: Int, name: String) = QhdVodCategory(id, name, null, 0, 0)
        val cats = listOf(cat(1, "Movies"), cat(2, "Arabic Movies"), cat(3, "Kids"), cat(4, "Arabic Series"))
        // With no id, names containing ARABIC in any case sort first (2, 4), and the rest keep
        // their order (1, 3).
        assertEquals(listOf(2, 4, 1, 3), cats.sortedWith(CategoryComparator(null, listOf("ARABIC"))).map { it.id })
        // With id 3 and no keywords, only category 3 moves to the front; 1, 2 and 4 stay in order.
        assertEquals(listOf(3, 1, 2, 4), cats.sortedWith(CategoryComparator(3, emptyList())).map { it.id })
        // With neither, the order is unchanged, so the sort keeps ties in input order.
        assertEquals(listOf(1, 2, 3, 4), cats.sortedWith(CategoryComparator(null, emptyList())).map { it.id })
        // categoryNameSelector yields each category's name for joining.
        assertEquals("Movies, Kids", listOf(cats[0], cats[2]).joinToString(transform = categoryNameSelector))
    }

    private fun VodActivity.search(query: String) {
        findViewById<android.view.View>(R.id.searchButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The query field is the first child of the dialog's custom view frame.
        val input = dialog.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as android.widget.EditText
        input.setText(query)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Results replace all rows with one row titled with the query.
        waitUntil { rowTitles() == listOf(query) }
    }

    @Test
    fun searchShowsTheTitlesFoundAsTheOnlyRow() {
        val activity = startHome()
        activity.search("night")

        activity.row("night").clickItem(0)
        // The first hit for "night" is movie 5002.
        assertEquals(5002, shadowOf(activity).nextStartedActivity.getIntExtra("movie_id", 0))
    }

    @Test
    fun searchOnPromaxFindsThePromaxCatalogueTitles() {
        setUpRoom("102")
        // Built with no intent: in room 102 the screen loads on its own, without coming from home.
        val activity = Robolectric.buildActivity(VodActivity::class.java).setup().get()
        waitUntil { activity.rowTitles() == listOf("English • Movies", "Arabic • Movies") }   // loaded before the search
        activity.search("harbor")
        // Only one title matches "harbor"; the adapter's currentList is read directly instead of
        // clicking.
        assertEquals(listOf("Harbor Lights"), (activity.row("harbor").adapter as NetflixVodItemAdapter).currentList.map { it.Name })
    }

    @Test
    fun seriesChipShowsSeriesByCategoryAndOpensTheSeries() {
        val activity = startHome()
        activity.findViewById<android.view.View>(R.id.chipSeries).performClick()
        // The series chip swaps the rows for series categories.
        waitUntil { activity.rowTitles() == listOf("Drama Series", "Crime Series") }

        activity.row("Drama Series").clickItem(0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, intent.component!!.className)
        // Id and title travel under SeriesDetailActivity's own extra keys.
        assertEquals(7001, intent.getIntExtra(SeriesDetailActivity.EXTRA_SERIES_ID, 0))
        assertEquals("Desert Kingdom", intent.getStringExtra(SeriesDetailActivity.EXTRA_SERIES_TITLE))
    }
}
