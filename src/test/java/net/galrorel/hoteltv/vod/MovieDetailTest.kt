/*
 * Tests the movie detail screen and the VOD content paths behind it. start opens
 * MovieDetailActivity with a movie id and title. play presses the play button and returns the
 * started intent, or null when only a toast appeared. The tests check the rating, director, plot,
 * trailer, similar movies and cast, and that a cast tap opens the actor's filmography. They also
 * check that play hands stream details to PlayerActivity, that id 0 falls back to a title search,
 * and that room 102 turns its catalogue's movie tabs into categories.
 */
package net.galrorel.hoteltv.vod

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.waitUntil
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdVodItem
import net.galrorel.hoteltv.ui.vod.ActorMoviesActivity
import net.galrorel.hoteltv.ui.vod.MovieDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MovieDetailTest {

    @After fun closeScreens() = closeActivities()

    private fun start(id: Int, title: String): MovieDetailActivity =
        Robolectric.buildActivity(MovieDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity::class.java)
                .putExtra("movie_id", id).putExtra("movie_title", title)
        ).setup().get()

    private fun MovieDetailActivity.play(): Intent? {
        findViewById<android.view.View>(R.id.playButton).performClick()
        // Waits for either outcome: a started screen when a stream is found, or a toast when none
        // is. In the toast case nextStartedActivity returns null.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun detailShowsOmdbTrailerCastAndSimilarAndPlaysTheMovie() {
        setUpRoom()
        val activity = start(5001, "The Last Voyage")
        val similar = activity.findViewById<RecyclerView>(R.id.similarRecyclerView)
        val trailer = shadowOf(activity.findViewById<WebView>(R.id.trailerWebView))
        // The similar list and the trailer load separately, so the test waits for both before
        // asserting.
        waitUntil { (similar.adapter?.itemCount ?: 0) > 0 && trailer.lastLoadedUrl != null }
        assertEquals("7.4", activity.findViewById<TextView>(R.id.movieImdbRating).text.toString())
        assertEquals("Sara Lind", activity.findViewById<TextView>(R.id.directorText).text.toString())
        // The plot ends with a sentence naming the director.
        assertTrue(activity.findViewById<TextView>(R.id.moviePlot).text.endsWith("was directed by Sara Lind."))
        assertEquals("https://www.youtube.com/watch?v=lastvoyage01", trailer.lastLoadedUrl)
        assertEquals("Night Runner", (similar.adapter as net.galrorel.hoteltv.ui.vod.NetflixVodItemAdapter).currentList[0].Name)

        val cast = activity.findViewById<RecyclerView>(R.id.castRecyclerView)
        assertEquals(2, cast.adapter!!.itemCount)
        // clickItem is not imported, so it comes from this package. Tapping the first cast member
        // starts ActorMoviesActivity.
        cast.clickItem(0)
        // The photo Glide was asked for: the TMDB person's profile image.
        val photo = cast.findViewHolderForAdapterPosition(0)!!.itemView
        // Glide stores its request target on the view under this tag. The tag's text includes the
        // model URL, which is matched against a TMDB w185 profile image path.
        waitUntil { photo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null }
        assertTrue(photo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()
            .contains(Regex("model=https://image\\.tmdb\\.org/t/p/w185/a\\d+\\.png")))
        val actor = shadowOf(activity).nextStartedActivity
        assertEquals(ActorMoviesActivity::class.java.name, actor.component!!.className)
        assertEquals("Marc Olsen", actor.getStringExtra(ActorMoviesActivity.EXTRA_ACTOR_NAME))

        val play = activity.play()!!
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        // The player gets the stream URL, the type vod, the content id and the IMDb id from the
        // detail lookup.
        assertEquals("https://cdn.qhd.example/vod/5001/index.m3u8", play.getStringExtra("stream_url"))
        assertEquals("vod", play.getStringExtra("type"))
        assertEquals(5001, play.getIntExtra("content_id", 0))
        assertEquals("tt9000001", play.getStringExtra("imdb_id"))
    }

    @Test
    fun detailShowsTheCatalogueYearItWasNotGiven() {
        setUpRoom()
        // Only the id and title are passed in, so the year 2018 must come from the catalogue entry
        // for id 5003.
        val year = start(5003, "Quiet Harbor").findViewById<TextView>(R.id.movieYear)
        waitUntil { year.text.isNotEmpty() }
        assertEquals("2018", year.text.toString())
    }

    @Test
    fun qhdPlayFallsBackToATitleSearchAndTellsWhenNothingIsFound() {
        setUpRoom()
        // With id 0 the stream is found by searching for the title, which yields content 5002.
        val found = start(0, "Night Runner").play()!!
        assertEquals("https://cdn.qhd.example/vod/5002/index.m3u8", found.getStringExtra("stream_url"))
        assertEquals(5002, found.getIntExtra("content_id", 0))

        // An unknown title starts no screen, so play returns null, and the toast explains why.
        assertEquals(null, start(0, "No Such Film").play())
        assertEquals("Movie not available for streaming", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun promaxMovieTabsBecomeCategoriesAndItsMoviesPlayTheirDetailsStream() {
        // Room 102 uses a catalogue whose movie tabs are named by language, giving the two
        // categories below.
        setUpRoom("102")
        val categories = runBlocking { ContentRepository.current.getVodCategories() }
        assertEquals(listOf("English • Movies", "Arabic • Movies"), categories.map { it.name })
        val movie = runBlocking { ContentRepository.current.getVodContent(categories[0].id) }.first()
        assertEquals(QhdVodItem(8001, "Harbor Lights", "https://media.example/promax/posters/8001.png", "2023", null), movie)

        // Passing the catalogue item's ID and Name to the detail screen plays the stream URL that
        // its details provide.
        val play = start(movie.ID, movie.Name).play()!!
        assertEquals("https://promax.example/vod/movie/8001/index.m3u8", play.getStringExtra("stream_url"))
    }
}
