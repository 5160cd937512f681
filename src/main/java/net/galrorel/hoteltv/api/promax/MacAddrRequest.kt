/*
 * Gson body for the checkMacAddr call: each field is sent under its annotated JSON key, and only
 * macAddress must be supplied.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

data class MacAddrRequest(
    @SerializedName("macaddress") val macAddress: String,
    @SerializedName("version") val version: String = "t60",
    @SerializedName("deviceName") val deviceName: String = "Demo Lobby Screen",
    @SerializedName("deviceBrand") val deviceBrand: String = "demo-lobby-screen"
)
