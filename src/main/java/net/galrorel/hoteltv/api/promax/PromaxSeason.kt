package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * One season ("saison") of a Promax series, with its episodes.
 */
data class PromaxSeason(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("season") val season: String = "",
    @SerializedName("episodes") val episodes: List<PromaxEpisode>? = null
)
