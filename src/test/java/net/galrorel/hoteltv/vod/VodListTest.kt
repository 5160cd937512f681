/*
 * Checks VodListActivity, which lists either a category's subcategories or its titles, and how
 * VodCategoryAdapter binds a card. start() builds the activity from the same three extras the home
 * and this screen send: category_id, category_name and has_subcategories. The room-102 test gives
 * the grid a real size and scrolls it so the next page loads. The last test hosts
 * VodCategoryAdapter in a bare Activity and checks that a card rebound without a logo drops the
 * old image.
 */
package net.galrorel.hoteltv.vod

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.itemText
import net.galrorel.hoteltv.waitUntil
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.models.VodCategory
import net.galrorel.hoteltv.ui.vod.MovieDetailActivity
import net.galrorel.hoteltv.ui.vod.VodCategoryAdapter
import net.galrorel.hoteltv.ui.vod.VodListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VodListTest {

    @After fun closeScreens() = closeActivities()

    private fun start(id: Int, name: String, subs: Boolean): VodListActivity =
        Robolectric.buildActivity(VodListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VodListActivity::class.java)
                .putExtra("category_id", id).putExtra("category_name", name).putExtra("has_subcategories", subs)
        ).setup().get()

    @Test
    fun subcategoriesOpenTheirOwnList() {
        setUpRoom()
        // With has_subcategories true, category 10 lists its two subcategories rather than titles.
        val activity = start(10, "Movies", true)
        val grid = activity.findViewById<RecyclerView>(R.id.contentGrid)
        waitUntil { grid.adapter!!.itemCount == 2 }

        grid.clickItem(1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VodListActivity::class.java.name, intent.component!!.className)
        // Item 1 is subcategory 12, Drama, which has none of its own, so it opens as a title list.
        assertEquals(12, intent.getIntExtra("category_id", 0))
        assertEquals("Drama", intent.getStringExtra("category_name"))
        assertEquals(false, intent.getBooleanExtra("has_subcategories", true))
    }

    @Test
    fun promaxContentLoadsPageByPageOnScrollAndOpensAMovie() {
        setUpRoom("102")
        // The category id comes from this room's own catalogue, looked up by name.
        val english = runBlocking { ContentRepository.current.getVodCategories() }.first { it.name == "English • Movies" }
        val activity = start(english.id, english.name, false)
        val grid = activity.findViewById<RecyclerView>(R.id.contentGrid)
        // Page 1 holds three titles.
        waitUntil { grid.adapter!!.itemCount >= 3 }

        // Page 2 comes on a scroll to the end, or at once when page 1 fits on the screen.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY))
        // Robolectric gives the list no size, so it is measured and laid out before the scroll can
        // reach its end.
        grid.layout(0, 0, 600, 100)
        grid.scrollBy(0, 50)
        // Page 2 adds one title, making four.
        waitUntil { grid.adapter!!.itemCount == 4 }

        // Item 3 is the first title of page 2, movie 8003.
        grid.clickItem(3)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(8003, intent.getIntExtra("movie_id", 0))
        assertEquals("Northbound", intent.getStringExtra("movie_title"))
    }

    @Test
    fun aCategoryCardWithoutALogoShowsThePlaceholderNotThePreviousLogo() {
        setUpRoom()
        // A plain Activity hosts the adapter, so no VOD screen logic is involved.
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The click handler is empty; only binding is under test.
        val adapter = VodCategoryAdapter {}
        // With no item animator, RecyclerView rebinds a changed item on the holder already shown,
        // so the new bind finds the old drawable in the ImageView.
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); itemAnimator = null; this.adapter = adapter }
        screen.setContentView(list)
        fun logo() = list.item(0).findViewById<ImageView>(R.id.categoryImage).drawable

        adapter.submitList(listOf(VodCategory(10, "Movies", "https://media.example/posters/5001.png")))
        // The wait ends only once the poster has replaced ic_movies, so the card holds a loaded
        // image before the rebind.
        waitUntil { adapter.itemCount == 1 && logo()?.let { shadowOf(it).createdFromResId != R.drawable.ic_movies } == true }
        // The same card is bound again, now to a category without a logo.
        adapter.submitList(listOf(VodCategory(10, "Kids", null)))
        waitUntil { list.itemText(0, R.id.categoryName) == "Kids" }
        // The placeholder ic_movies is back, not the poster from the first bind.
        assertEquals(R.drawable.ic_movies, shadowOf(logo()).createdFromResId)
    }
}
