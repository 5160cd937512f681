package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * One subtitle file of a Promax movie.
 */
data class PromaxSubtitle(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("language") val language: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("format") val format: String = "srt"
)
