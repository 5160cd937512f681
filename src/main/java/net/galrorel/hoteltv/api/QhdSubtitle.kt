/*
 * One subtitle track: id defaults to zero, and language and url to null, when absent.
 */
package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

data class QhdSubtitle(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("language") val language: String? = null,
    @SerializedName("url") val url: String? = null
)
