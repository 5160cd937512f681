package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * One episode of a Promax season; url is its stream when Promax gives one.
 */
data class PromaxEpisode(
    @SerializedName("episode") val episode: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null
)
