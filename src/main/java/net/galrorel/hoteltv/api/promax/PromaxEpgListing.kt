package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * One programme of a Promax channel's EPG.
 */
data class PromaxEpgListing(
    @SerializedName("title") val title: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null
)
