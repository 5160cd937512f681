/*
 * Holds a registration reply; Gson fills macAddress from the mac_address key.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    val success: Boolean,
    val room: String?,
    @SerializedName("mac_address") val macAddress: String?
)
