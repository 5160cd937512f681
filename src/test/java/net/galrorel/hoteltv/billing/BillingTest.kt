/*
 * Robolectric tests of the billing screen and of BillResponse.toBillItems. Orders placed through
 * the hotel API become bill lines, and totals and amounts carry the bill's currency. A successful
 * checkout clears the guest and finishes the screen, while a failed one toasts the HTTP code and
 * stays.
 */
package net.galrorel.hoteltv.billing

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.cmsStub
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.itemText
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.models.BillItem
import net.galrorel.hoteltv.models.BillOrder
import net.galrorel.hoteltv.models.BillOrderItem
import net.galrorel.hoteltv.models.BillResponse
import net.galrorel.hoteltv.models.OrderItem
import net.galrorel.hoteltv.models.OrderRequest
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.billing.BillingActivity
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    @After fun closeScreens() = closeActivities()

    /**
     * Checkout goes through a confirmation dialog. This clicks the checkout button, then the
     * positive button of the dialog that click opened.
     */
    private fun checkout(a: BillingActivity) {
        a.findViewById<View>(R.id.checkoutButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test fun viewBillAndCheckOut() {
        val prefs = setUpGuestRoom()
        // Two club sandwiches at 65.0 put one order on the room's bill, which should show as one
        // line and a 130.00 total.
        runBlocking { ApiClient.hotelApi.placeOrder("AB12", "101", OrderRequest(listOf(OrderItem(11, 2, "Club Sandwich", 65.0)))) }
        val a = fromHome<BillingActivity>(R.string.menu_billing)
        val list = a.findViewById<RecyclerView>(R.id.billRecyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The CMS sends no items, so the lines come from the orders' items.
        assertEquals("Club Sandwich x2", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.descriptionText).text.toString())
        assertEquals("AED 130.00", a.findViewById<TextView>(R.id.totalText).text.toString())
        assertEquals("John Smith", a.findViewById<TextView>(R.id.guestNameText).text.toString())

        checkout(a)
        waitUntil { a.isFinishing }
        assertEquals(a.getString(R.string.billing_checkout_success), ShadowToast.getTextOfLatestToast())
        // A successful checkout blanks the stored guest name.
        assertEquals("", prefs.guestName)
    }

    @Test fun afterCheckoutTheNextGuestGetsTheirCmsLanguage() {
        // Starts from a French language the guest chose themselves. After checkout and a CMS
        // check-in of a German guest, home must take the CMS language instead of keeping French.
        val prefs = setUpGuestRoom().apply { guestLanguage = "fr"; userPickedLanguage = true }  // picked in Settings
        val a = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        checkout(a)
        waitUntil { a.isFinishing }
        cmsStub("checkin", """{"hotel":"AB12","room":"101","name":"Hans Weber","language":"de"}""")
        // Home's start picks up the new check-in. Waiting on the stored name makes sure that
        // refresh has finished before the language is checked.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { prefs.guestName == "Hans Weber" }
        assertEquals("de", prefs.guestLanguage)
    }

    @Test fun failedCheckoutToastsTheHttpCodeAndStays() {
        setUpGuestRoom()
        val a = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        runBlocking { ApiClient.hotelApi.checkout("AB12", "101") }  // the room is checked out already
        checkout(a)
        // The checkout reply arrives asynchronously, so this waits for any toast. The 409 from the
        // second checkout must be shown, and the button must stay enabled for another try.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Checkout failed (HTTP 409)", ShadowToast.getTextOfLatestToast())
        assertTrue(a.findViewById<View>(R.id.checkoutButton).isEnabled)
        assertFalse(a.isFinishing)
    }

    @Test fun billItemsWinOverOrderItems() {
        val item = BillItem("Minibar", 12.0, "2025-06-02", null)
        val orders = listOf(BillOrder(items = listOf(BillOrderItem("Tea", 1, 5.0))))
        // When the CMS sends bill items they are used as they are, and the orders' items are
        // ignored.
        assertEquals(listOf(item), BillResponse(items = listOf(item), orders = orders).toBillItems())
    }

    @Test fun anOrderLineAmountsToItsQuantityTimesItsPrice() {
        val orders = listOf(BillOrder(items = listOf(BillOrderItem("Tea", 2, 5.0))))
        // Order lines are priced as quantity times unit price: 2 × 5.0 = 10.0.
        assertEquals(10.0, BillResponse(orders = orders).toBillItems().single().amount, 0.001)
    }

    @Test fun billLinesShowTheBillsCurrency() {
        setUpGuestRoom()
        runBlocking { ApiClient.hotelApi.placeOrder("AB12", "101", OrderRequest(listOf(OrderItem(13, 1, "Fresh Orange Juice", 22.0)))) }
        val a = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        // One juice at 22.0 shows as 22.00 with two decimals after the bill's currency code.
        assertEquals("AED 22.00", a.findViewById<RecyclerView>(R.id.billRecyclerView).itemText(0, R.id.amountText))
    }
}
