package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

// ===============================================================
// Bill Models
// ===============================================================

data class BillOrder(
    val id: Int = 0,
    val total: Double = 0.0,
    val status: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    val items: List<BillOrderItem>? = null
)
