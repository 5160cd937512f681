/*
 * Top-level search reply that pairs a status with the result payload; both may be null.
 */
package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

data class QhdSearchResponse(
    @SerializedName("status") val status: QhdSearchStatus? = null,
    @SerializedName("data") val data: QhdSearchData? = null
)
