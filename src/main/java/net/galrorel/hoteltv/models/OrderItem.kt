/*
 * One ordered service line, with the JSON service_id key mapped to serviceId.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class OrderItem(
    @SerializedName("service_id") val serviceId: Int,
    val quantity: Int,
    val name: String,
    val price: Double
)
