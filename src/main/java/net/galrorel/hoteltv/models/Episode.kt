/*
 * Holds one series episode as decoded by Gson from snake_case keys: season and episode numbers,
 * stream address, and an optional description, thumbnail, duration and air date. The null default
 * for duration applies only when the episode is built in Kotlin.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("episode_number") val episodeNumber: Int,
    @SerializedName("season_number") val seasonNumber: Int,
    @SerializedName("stream_url") val streamUrl: String,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("air_date") val airDate: String?
)
