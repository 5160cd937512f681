/*
 * Opens Photos from the home menu of a set-up guest room, then opens the viewer by clicking the
 * first of the four photos in the grid. Remote-control keys step through the photos, and the
 * viewer's counter shows the index wrapping at both ends. Back hides the viewer overlay.
 */
package net.galrorel.hoteltv.photos

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.photos.PhotosActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotosTest {

    @After fun closeScreens() = closeActivities()

    @Test fun browsePhotosInTheViewer() {
        setUpGuestRoom()
        val a = fromHome<PhotosActivity>(R.string.menu_photos)
        val grid = a.findViewById<RecyclerView>(R.id.photosGrid)
        // Both conditions are needed because the count can reach four before position 0 has a view
        // holder, and the click below would then fail on a null holder.
        waitUntil { grid.adapter?.itemCount == 4 && grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val counter = a.findViewById<TextView>(R.id.viewerCounter)
        assertEquals("1 / 4", counter.text.toString())
        fun key(code: Int) = a.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
        // Left from the first photo wraps to the last, so 1 / 4 becomes 4 / 4, and Right from the
        // last wraps back to 1 / 4.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("4 / 4", counter.text.toString())
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("1 / 4", counter.text.toString())
        key(KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, a.findViewById<View>(R.id.viewerOverlay).visibility)
    }
}
