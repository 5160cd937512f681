/*
 * Opens Radio from the home menu of a set-up room and waits for its three stations. It clicks the
 * first card once to play the station and again to stop it, checking the now-playing label each
 * time. The activity's private player is read by reflection so the test can wait until playback
 * has really begun.
 */
package net.galrorel.hoteltv.radio

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.radio.RadioActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadioTest {

    @After fun closeScreens() = closeActivities()

    @Test fun playAndStopAStation() {
        setUpGuestRoom()
        val a = fromHome<RadioActivity>(R.string.menu_radio)
        val list = a.findViewById<RecyclerView>(R.id.radioRecyclerView)
        waitUntil { list.adapter?.itemCount == 3 && list.findViewHolderForAdapterPosition(0) != null }
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        val nowPlaying = a.findViewById<TextView>(R.id.nowPlayingText)
        card.performClick()
        assertEquals("Now playing: Gulf FM", nowPlaying.text.toString())
        // getDeclaredField finds the field only by the exact name "player" on RadioActivity.
        // isAccessible allows a private field to be read, and the cast fails if the field holds
        // anything other than a Player.
        val player = RadioActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(a) as Player
        waitUntil { player.isPlaying }                                       // the station's live stream plays
        // A second click on the playing card stops the station instead of restarting it.
        card.performClick()
        assertEquals("Stopped", nowPlaying.text.toString())
    }
}
