package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

/**
 * Guest model
 */
data class GuestInfo(
    val name: String,
    @SerializedName("check_in") val checkIn: String,
    @SerializedName("check_out") val checkOut: String?,
    val language: String? = "en",
    @SerializedName("preferred_currency") val preferredCurrency: String? = "USD",
    @SerializedName("active_code") val activeCode: String? = null
)
