package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

/**
 * A movie of hotel_api.php?action=vod_movie, with the videos that play it.
 */
data class QhdMovieDetails(
    @SerializedName("ID") val movieId: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("KeyPicture") val coverImage: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("Year") val year: String?,
    @SerializedName("Videos") val videos: List<QhdVideo>?
)
