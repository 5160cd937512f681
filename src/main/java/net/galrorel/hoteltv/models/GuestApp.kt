package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

/**
 * Guest app entry.
 */
data class GuestApp(
    val id: Int,
    val name: String,
    @SerializedName("package_name") val packageName: String,
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("play_store_url") val playStoreUrl: String?,
    @SerializedName("sort_order") val sortOrder: Int = 0
)
