/*
 * Room state parsed by Gson; guest may be null, and the last three fields stay null when absent.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class RoomStatus(
    val room: String,
    val status: String,
    @SerializedName("has_guest") val hasGuest: Boolean,
    val guest: GuestInfo?,
    @SerializedName("active_code") val activeCode: String? = null,
    val provider: String? = null,
    @SerializedName("promax_api_base") val promaxApiBase: String? = null
)
