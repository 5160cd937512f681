package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

// ============ Activation ============

data class ActiveCodeRequest(
    @SerializedName("activeCode") val activeCode: String,
    @SerializedName("macaddress") val macAddress: String,
    @SerializedName("version") val version: String = "t60",
    @SerializedName("macaddress_ethernet") val macAddressEthernet: String? = null
)
