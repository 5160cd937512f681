/*
 * Checks the actor filmography screen. Given an actor name extra, it loads that actor's movies
 * from TMDB into the grid and shows the count and the name as the title. Without the extra, the
 * activity finishes at once. setUpRoom is not imported, so it comes from this package.
 */
package net.galrorel.hoteltv.vod

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.waitUntil
import net.galrorel.hoteltv.ui.vod.ActorMoviesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActorMoviesTest {

    @After fun closeScreens() = closeActivities()

    @Test
    fun actorFilmographyListsTheActorsMoviesFromTmdb() {
        setUpRoom()
        val activity = Robolectric.buildActivity(ActorMoviesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActorMoviesActivity::class.java)
                .putExtra(ActorMoviesActivity.EXTRA_ACTOR_NAME, "Marc Olsen")
        ).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.moviesGrid)
        // The adapter appears only once the movies have loaded, so its presence marks the load as
        // done before the count is checked.
        waitUntil { grid.adapter != null }
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals("4 movies", activity.findViewById<TextView>(R.id.countText).text.toString())
        assertEquals("Marc Olsen", activity.findViewById<TextView>(R.id.titleText).text.toString())
    }

    @Test
    fun withoutAnActorNameTheScreenCloses() {
        // The activity is built without any intent, so it has no actor name.
        val activity = Robolectric.buildActivity(ActorMoviesActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
