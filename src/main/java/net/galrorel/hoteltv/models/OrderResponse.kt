/*
 * Gson maps an order reply's success flag, order_id and message here.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class OrderResponse(
    val success: Boolean,
    @SerializedName("order_id") val orderId: Int?,
    val message: String?
)
