/*
 * Server entry; every parameter has a default, so Gson leaves missing keys at 0, empty or false.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class Server(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("ip") val ip: String = "",
    @SerializedName("selected") val isSelected: Boolean = false
)
