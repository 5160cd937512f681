/*
 * One search hit: id defaults to zero, and title and poster to null, when their keys are absent.
 */
package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

data class QhdSearchItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("poster") val poster: String? = null
)
