/*
 * Holds a room bill whose charges may come flat or nested in orders. toBillItems returns the flat
 * items when present, otherwise flattens every order's items, tagging each with that order's
 * creation date and status; resolvedGuestName picks guest_name before guest.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class BillResponse(
    val room: String? = null,
    @SerializedName("guest_name") val guestName: String? = null,
    val guest: String? = null,
    @SerializedName("check_in") val checkIn: String? = null,
    val items: List<BillItem>? = null,
    val orders: List<BillOrder>? = null,
    val total: Double = 0.0,
    val currency: String = "USD"
) {
    // Aggregate bill items from orders if items is empty
    fun toBillItems(): List<BillItem> {
        // Null or empty items fall through; missing orders or order items yield an empty list.
        if (!items.isNullOrEmpty()) return items
        // Amount is the line's total: quantity 2 at 3.0 gives "x2" with 6.0.
        return orders?.flatMap { order ->
            order.items?.map { oi ->
                BillItem(
                    description = "${oi.name} x${oi.quantity}",
                    amount = oi.price * oi.quantity,
                    date = order.createdAt ?: "",
                    category = order.status
                )
            } ?: emptyList()
        } ?: emptyList()
    }

    val resolvedGuestName: String? get() = guestName ?: guest
}
