/*
 * Tests the guest messages screen: reading the staff welcome message, sending a message, the left
 * and right alignment of staff and guest rows, and the empty state. send types text into the input
 * and clicks send. The second test then reads the CMS stub state for room 102 to check that only
 * the non-blank message reached the server.
 */
package net.galrorel.hoteltv.messages

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.cmsStub
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.itemText
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.messages.MessagesActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @After fun closeScreens() = closeActivities()

    /**
     * Sets the input and clicks send; the list updates later, so callers wait for it.
     */
    private fun send(a: MessagesActivity, text: String) {
        a.findViewById<EditText>(R.id.messageInput).setText(text)
        a.findViewById<View>(R.id.sendButton).performClick()
    }

    @Test fun readAndSendMessages() {
        setUpGuestRoom()
        val a = fromHome<MessagesActivity>(R.string.menu_messages)
        val list = a.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // The default room starts with a single staff message.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertTrue(list.itemText(0, R.id.messageText).startsWith("Welcome to Galrorel Grand Hotel"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.emptyState).visibility)

        send(a, "More towels please")
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("More towels please", list.itemText(1, R.id.messageText))
        // Sending a message clears the input.
        assertEquals("", a.findViewById<EditText>(R.id.messageInput).text.toString())
        // Staff messages sit on the left, the guest's on the right.
        assertEquals(Gravity.START or Gravity.TOP, (list.item(0) as LinearLayout).gravity)
        assertEquals(Gravity.END or Gravity.TOP, (list.item(1) as LinearLayout).gravity)
    }

    @Test fun noMessagesShowEmptyStateAndBlankInputSendsNothing() {
        // setUpGuestRoom returns the prefs, which are switched here to room 102, a room with no
        // messages.
        setUpGuestRoom().roomNumber = "102"
        val a = Robolectric.buildActivity(MessagesActivity::class.java).setup().get()
        waitUntil { a.findViewById<View>(R.id.emptyState).visibility == View.VISIBLE }
        // A whitespace-only message, which the check below shows was never sent.
        send(a, "   ")
        send(a, "Hello")
        waitUntil { a.findViewById<RecyclerView>(R.id.messagesRecyclerView).adapter!!.itemCount == 1 }
        // Reads back the messages the CMS stub holds for room 102; only Hello is there, so the
        // blank text never reached it.
        val sent = JsonParser.parseString(cmsStub("state?room=102")).asJsonObject["messages"].asJsonArray
        assertEquals(listOf("Hello"), sent.map { it.asJsonObject["text"].asString })
    }
}
