/*
 * Opens SeriesDetailActivity for a series and checks its season chips and episode list, then the
 * intent an episode click sends to PlayerActivity. The first test uses the default room 101 and
 * series 7001. The second switches to room 102 and looks its series up by title in that room's
 * catalogue. The extras checked here are the ones PlayerVodTest.episode builds by hand, so the two
 * must change together when the player's intent changes.
 */
package net.galrorel.hoteltv.vod

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.itemText
import net.galrorel.hoteltv.waitUntil
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.models.Episode
import net.galrorel.hoteltv.ui.series.SeriesDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeriesDetailTest {

    @After fun closeScreens() = closeActivities()

    @Test
    fun anEpisodeStartsThePlayerWithTheSeriesExtras() {
        // Called inside each test rather than in a @Before, because the second test needs room
        // 102.
        setUpRoom()
        val activity = Robolectric.buildActivity(SeriesDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity::class.java)
                .putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, 7001)
                .putExtra(SeriesDetailActivity.EXTRA_SERIES_TITLE, "Desert Kingdom")
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.episodesRecyclerView)
        // The season shown first has three episodes, and the series has two seasons.
        waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals(2, activity.findViewById<ChipGroup>(R.id.seasonChipGroup).childCount)
        assertEquals("44m", list.itemText(0, R.id.episodeDuration))           // Q-HD sends minutes

        list.clickItem(1)
        // peek leaves the intent in place for nextStartedActivity, which removes it as it reads.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("https://cdn.qhd.example/series/7001/1/2/index.m3u8", intent.getStringExtra("stream_url"))
        assertEquals("Desert Kingdom - S1E2", intent.getStringExtra("title"))
        assertEquals(7001, intent.getIntExtra("series_id", 0))
        // content_id and episode_id are both the episode's own id, 710102 for S1E2.
        assertEquals(710102, intent.getIntExtra("content_id", 0))
        assertEquals(710102, intent.getIntExtra("episode_id", 0))
        // episode_index is the position in episodes_json, not the episode number: 1 here for E2.
        assertEquals(1, intent.getIntExtra("episode_index", -1))
        assertEquals("Desert Kingdom", intent.getStringExtra("series_title"))
        val episodes = Gson().fromJson(intent.getStringExtra("episodes_json"), Array<Episode>::class.java)
        // episodes_json holds the whole season in order, not only the clicked episode.
        assertEquals(listOf(710101, 710102, 710103), episodes.map { it.id })

        val seasons = activity.findViewById<ChipGroup>(R.id.seasonChipGroup)
        seasons.getChildAt(1).performClick()
        // Clicking the second chip checks it and unchecks the first, so one season is selected at
        // a time.
        assertEquals(listOf(false, true), (0..1).map { (seasons.getChildAt(it) as Chip).isChecked })
    }

    @Test
    fun promaxSeriesShowsItsSeasonsAndEpisodes() {
        setUpRoom("102")
        // The series id comes from this room's catalogue, found by title, instead of being fixed
        // in the test.
        val series = runBlocking { ContentRepository.current.getSeriesList() }.first { it.title == "Breaking Tides" }
        val activity = Robolectric.buildActivity(SeriesDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity::class.java)
                .putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, series.id)
                .putExtra(SeriesDetailActivity.EXTRA_SERIES_TITLE, series.title)
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.episodesRecyclerView)
        waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals(2, activity.findViewById<ChipGroup>(R.id.seasonChipGroup).childCount)
        // Index 1 is the second episode of the season shown first.
        assertEquals("Undertow", list.itemText(1, R.id.episodeTitle))
    }
}
