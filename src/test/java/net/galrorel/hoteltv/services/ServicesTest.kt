/*
 * Tests the room-service screen. It covers loading seven products with their category chips,
 * filling the cart from the detail dialog and from the grid, and placing an order that the CMS
 * stub records. It also checks chip filtering and the failure path when the room has been checked
 * out. Two tests call lower layers directly. One checks that toServiceMap drops empty categories
 * and names an unnamed one. The other binds ServiceProductAdapter rows by hand to check what a
 * recycled row shows when an earlier image load completes. Dialogs and toasts are read through
 * Robolectric's shadows.
 */
package net.galrorel.hoteltv.services

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.closeActivities
import net.galrorel.hoteltv.fromHome
import net.galrorel.hoteltv.cmsStub
import net.galrorel.hoteltv.item
import net.galrorel.hoteltv.itemText
import net.galrorel.hoteltv.models.Service
import net.galrorel.hoteltv.models.ServiceCategoryResponse
import net.galrorel.hoteltv.models.ServiceProduct
import net.galrorel.hoteltv.models.ServicesResponse
import net.galrorel.hoteltv.setUpGuestRoom
import net.galrorel.hoteltv.ui.services.ServiceProductAdapter
import net.galrorel.hoteltv.ui.services.ServicesActivity
import net.galrorel.hoteltv.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @After fun closeScreens() = closeActivities()

    @Test fun orderRoomService() {
        setUpGuestRoom()
        val a = fromHome<ServicesActivity>(R.string.menu_room_service)
        val chips = a.findViewById<RecyclerView>(R.id.categoryRecycler)
        val grid = a.findViewById<RecyclerView>(R.id.servicesGrid)
        // Once all seven products are in the grid, the chip row holds All followed by the three
        // categories.
        waitUntil { grid.adapter!!.itemCount == 7 }
        assertEquals(listOf("All", "Room Dining", "Spa & Wellness", "Housekeeping"),
            (0 until chips.adapter!!.itemCount).map { (chips.item(it) as TextView).text.toString() })

        // The product opens its detail dialog; add to cart from there.
        grid.item(0).performClick()
        val detail = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("~20 min", detail.findViewById<TextView>(R.id.productPrepTime).text.toString())
        // Item 0 goes in once from its dialog. Item 1 is added from its row and then raised by
        // plus, so the cart holds 1 + 2 = 3 items.
        detail.findViewById<View>(R.id.btnAddToCart).performClick()
        grid.item(1).findViewById<View>(R.id.addToCartButton).performClick()
        grid.item(1).findViewById<View>(R.id.btnPlus).performClick()
        assertEquals("3 items", a.findViewById<TextView>(R.id.cartCount).text.toString())
        assertEquals("$ 161.00", a.findViewById<TextView>(R.id.cartTotal).text.toString())

        a.findViewById<View>(R.id.orderButton).performClick()
        // The order button opens a confirmation dialog, and its positive button sends the order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A successful order replaces the latest dialog with one containing preparingText, so the
        // test waits for that view to appear.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.preparingText) != null }
        val preparing = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.preparingText)
        assertTrue(preparing.text.contains("Club Sandwich, Caesar Salad"))
        assertEquals("0 items", a.findViewById<TextView>(R.id.cartCount).text.toString())
        // single() fails unless the stub holds exactly one order for room 101, so a doubled
        // submission fails here too.
        val order = JsonParser.parseString(cmsStub("state?room=101")).asJsonObject["orders"].asJsonArray.single().asJsonObject
        assertEquals(161.0, order["total"].asDouble, 0.001)
    }

    @Test fun chipsFilterAndIncludedProductsHaveNoPrice() {
        setUpGuestRoom()
        val a = Robolectric.buildActivity(ServicesActivity::class.java).setup().get()
        val chips = a.findViewById<RecyclerView>(R.id.categoryRecycler)
        val grid = a.findViewById<RecyclerView>(R.id.servicesGrid)
        waitUntil { grid.adapter!!.itemCount == 7 }
        // Going by the chip order checked above, with All at position 0, chip 3 is Housekeeping.
        // Its two products replace the seven.
        chips.item(3).performClick()
        waitUntil { grid.adapter!!.itemCount == 2 }
        assertEquals("Extra Towels", grid.itemText(0, R.id.serviceName))
        assertEquals("Included", grid.itemText(0, R.id.servicePrice))
        // An included product is labelled Included and hides its add-to-cart button.
        assertEquals(View.GONE, grid.item(0).findViewById<View>(R.id.addToCartButton).visibility)
    }

    @Test fun categoriesWithoutProductsAreDropped() {
        val p = ServiceProduct(id = 1, name = "Tea", price = 5.0)
        // Covers three cases: Drinks has a product, Empty has none, and the third has a null name
        // but a product.
        val map = ServicesResponse("AB12", listOf(ServiceCategoryResponse(1, "Drinks", null, listOf(p)),
            ServiceCategoryResponse(2, "Empty", null, emptyList()), ServiceCategoryResponse(3, null, null, listOf(p)))).toServiceMap()
        // Empty is dropped, and the unnamed category is kept under the name Other, after Drinks.
        assertEquals(listOf("Drinks", "Other"), map.keys.toList())
    }

    @Test fun anOrderTheHotelRefusesKeepsTheCart() {
        setUpGuestRoom()
        val a = Robolectric.buildActivity(ServicesActivity::class.java).setup().get()
        val grid = a.findViewById<RecyclerView>(R.id.servicesGrid)
        waitUntil { grid.adapter!!.itemCount == 7 }
        grid.item(1).findViewById<View>(R.id.addToCartButton).performClick()
        // Checking the room out through the API before ordering makes the stub refuse the order.
        runBlocking { ApiClient.hotelApi.checkout("AB12", "101") }  // checked out at reception meanwhile
        a.findViewById<View>(R.id.orderButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.services_order_failed) }
        // After the failure toast the cart still holds its one item.
        assertEquals("1 item", a.findViewById<TextView>(R.id.cartCount).text.toString())
    }

    @Test fun aRowReboundToAServiceWithoutPictureKeepsThePlaceholder() {
        setUpGuestRoom()
        val grid = Robolectric.buildActivity(ServicesActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.servicesGrid)
        val tea = Service(1, "Tea", null, 5.0, "https://media.example/services/tea.png", "Drinks")
        // The callbacks do nothing, and the last one always returns 0. The list holds tea with a
        // picture and a copy with id 2 and no picture.
        val adapter = ServiceProductAdapter({}, {}, {}, { 0 }).apply { submitList(listOf(tea, tea.copy(id = 2, image = null))) }
        // Two view holders are created on the grid as parent, both with view type 0.
        val (row, other) = List(2) { adapter.createViewHolder(grid, 0) }
        adapter.bindViewHolder(other, 0)  // the picture starts loading
        // Keeps the drawable shown while other's picture is loading, so the wait below can tell
        // when the load has finished.
        val loading = other.image.drawable
        adapter.bindViewHolder(row, 0)
        adapter.bindViewHolder(row, 1)  // scrolled on before it came
        // This is the placeholder shown for the service without a picture.
        val placeholder = row.image.drawable
        // Once other's picture has arrived, the load row began for tea has had its chance to
        // finish too. It must not have replaced the placeholder that id 2 left.
        waitUntil { other.image.drawable !== loading }
        assertSame(placeholder, row.image.drawable)
    }
}
