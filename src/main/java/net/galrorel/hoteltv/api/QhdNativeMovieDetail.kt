package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

/**
 * A movie of getVOD.php: the stream that plays it and its IMDb id.
 */
data class QhdNativeMovieDetail(
    val id: Int,
    val title: String?,
    @SerializedName("stream_url") val streamUrl: String?,
    @SerializedName("imdb_id") val imdbId: String?
)
