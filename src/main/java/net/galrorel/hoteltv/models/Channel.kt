package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

// ===============================================================
// IPTV Channel & Category Models
// ===============================================================

data class Channel(
    val id: Int,
    val name: String,
    val logo: String?,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("category_name") val categoryName: String,
    val address: String? = null
)
