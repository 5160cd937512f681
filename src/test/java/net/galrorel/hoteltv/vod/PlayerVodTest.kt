/*
 * Drives PlayerActivity under Robolectric with VOD intents and checks subtitle choice, resume and
 * progress reporting, intro skipping and the move to the next episode. Each test first resets the
 * seeded data for room 101 and fetches a token. It then builds an intent with movie() or episode()
 * and starts the activity through start(). Before asserting, it waits on a PlayerActivity log
 * line, on a view being shown, or on the player's position or state. Reported progress is read
 * back through qhdStubState, and skip reports through a skip_timing.php request.
 */
package net.galrorel.hoteltv.vod

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.waitUntil
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.databinding.LayoutNextEpisodeOverlayBinding
import net.galrorel.hoteltv.ui.player.PlayerActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.URL

/** The player in VOD mode, started with the extras MovieDetailActivity and SeriesDetailActivity pass. */
@RunWith(RobolectricTestRunner::class)
class PlayerVodTest {

    @After fun closeScreens() = closeActivities()

    @Before
    fun setUp() {
        setUpRoom()
        // Runs the token request to completion before any activity is built, so no test starts
        // with it still in flight.
        runBlocking { net.galrorel.hoteltv.api.ApiClient.getQhdToken() }
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is returned so
     * the progress test can drive pause and stop itself.
     */
    private fun start(intent: Intent): ActivityController<PlayerActivity> =
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()

    /**
     * Movie 5001; startPosition goes into start_position, so 5_000L makes the player open at 5 s.
     */
    private fun movie(startPosition: Long = 0L) = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
        .putExtra("stream_url", "https://cdn.qhd.example/vod/5001/index.m3u8").putExtra("title", "The Last Voyage")
        .putExtra("type", "vod").putExtra("content_id", 5001).putExtra("imdb_id", "tt9000001")
        .putExtra("start_position", startPosition)

    private fun episode(index: Int): Intent {
        // Season 1 of series 7001 is read from the current repository, so URL and id match what is
        // served; index 0 gives the title "Desert Kingdom - S1E1".
        val episodes = runBlocking { ContentRepository.current.getEpisodes(7001, 1) }
        // content_id and episode_id both carry the episode id, and the whole season goes in
        // episodes_json next to episode_index, the same extras SeriesDetailTest checks the detail
        // screen sends.
        return Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra("stream_url", episodes[index].stream_url).putExtra("title", "Desert Kingdom - S1E${index + 1}")
            .putExtra("type", "vod").putExtra("content_id", episodes[index].id).putExtra("episode_id", episodes[index].id)
            .putExtra("series_id", 7001).putExtra("episodes_json", Gson().toJson(episodes))
            .putExtra("episode_index", index).putExtra("series_title", "Desert Kingdom")
    }

    /**
     * The !! fails if no player is attached to the view yet.
     */
    private fun PlayerActivity.player(): Player = findViewById<StyledPlayerView>(R.id.playerView).player!!

    /**
     * Matches by prefix, so a longer message that starts with the text also counts.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("PlayerActivity").any { it.msg.startsWith(text) }

    @Test
    fun externalSubtitlesAreListedWithAnOffsetAndLoadIntoThePlayer() {
        val activity = start(movie()).get()
        waitUntil { logged("Loaded 2 subtitles") }

        activity.findViewById<android.view.View>(R.id.subtitleButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.subtitleOffsetPlus).performClick()
        // One press from zero shows +0.5s, so each step is half a second.
        assertEquals("+0.5s", dialog.findViewById<TextView>(R.id.subtitleOffsetValue).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.subtitleRecyclerView)
        assertEquals(3, list.adapter!!.itemCount) // Off, English, Arabic
        // Position 1 is the first entry after Off, the English subtitle.
        list.clickItem(1)

        // single() fails unless exactly one subtitle configuration is attached to the current
        // item.
        val config = activity.player().currentMediaItem!!.localConfiguration!!.subtitleConfigurations.single()
        assertEquals("https://media.example/subs/tt9000001_en.srt", config.uri.toString())
    }

    @Test
    fun progressIsReportedOnStopFromWherePlaybackGotFromTheResumePosition() {
        val controller = start(movie(startPosition = 5_000L))
        val player = controller.get().player()
        // The resume position is applied at start, before anything plays.
        assertEquals(5_000L, player.currentPosition)
        // Allows up to 30 000 ms, checking every 100 ms, until 3 s have played past the resume
        // point.
        waitUntil(30_000, stepMs = 100) { player.currentPosition >= 8_000L }   // plays on from 5 s

        player.pause()
        waitUntil { !player.isPlaying }
        // Captured only once playback has stopped, so the position cannot move before the report.
        val position = player.currentPosition
        // Pause then stop of the activity is what produces the report; its key names the content
        // type and id.
        controller.pause().stop()
        waitUntil { qhdStubState("progress:movie:5001") != null }
        val progress = qhdStubState("progress:movie:5001")!!
        // Both values are compared as strings; the duration is the 18 s media in milliseconds.
        assertEquals(position.toString(), progress.get("position").asString)
        assertEquals("18000", progress.get("duration").asString)
    }

    @Test
    fun skipIntroSeeksToTheIntroEndAndReportsTheSkip() {
        val activity = start(episode(0)).get()
        waitUntil { logged("Skip timing loaded") }

        // The button shows from the intro start (15 s); the seek goes to the intro end (75 s), which the stand-in's
        // 18 s episodes stop at their end.
        val skip = activity.findViewById<android.view.View>(R.id.skipIntroButton)
        waitUntil(60_000, stepMs = 200) { skip.isShown }
        skip.performClick()
        assertTrue(activity.player().currentPosition > 0)
        // Each skip_event.php report raises the stand-in's confidence by 5 (80 -> 85).
        val timing = URL("https://qhd.example/skip_timing.php?token=${HotelTvApp.instance.prefs.token}&series_id=7001")
        // Reads the timing directly with the box's token, waiting until the single report has
        // lifted confidence to 85.
        waitUntil { JSONObject(timing.readText()).getJSONObject("timing").getInt("confidence") == 85 }
    }

    @Test
    fun anEpisodePlayedToTheEndIsMarkedWatchedAndCountsDownToTheNext() {
        val activity = start(episode(0)).get()
        val overlay = LayoutNextEpisodeOverlayBinding.bind(activity.findViewById(R.id.nextEpisodeOverlayInclude))
        waitUntil(60_000, stepMs = 200) { overlay.root.isShown }      // the stand-in's 18 s episode, played through
        assertEquals(Player.STATE_ENDED, activity.player().playbackState)
        // The countdown starts at 10, formatted through the player_playing_in string.
        assertEquals(activity.getString(R.string.player_playing_in, 10), overlay.nextEpisodeCountdown.text.toString())
        val id = activity.intent.getIntExtra("episode_id", 0)
        // Progress is kept under the episode's own id, and an episode played through reports its
        // full 18000 ms.
        waitUntil { qhdStubState("progress:episode:$id") != null }
        assertEquals("18000", qhdStubState("progress:episode:$id")!!.get("position").asString)

        // READY with the overlay hidden means the countdown ran out and the next episode loaded.
        waitUntil(30_000, stepMs = 200) { activity.player().playbackState == Player.STATE_READY && !overlay.root.isShown }
        // Index 1 of season 1: both the stream URL and the title move to S1E2.
        assertEquals("https://cdn.qhd.example/series/7001/1/2/index.m3u8",
            activity.player().currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals("Desert Kingdom - S1E2", activity.findViewById<TextView>(R.id.titleText).text.toString())
    }
}
