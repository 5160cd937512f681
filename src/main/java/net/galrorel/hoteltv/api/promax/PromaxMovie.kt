package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * One movie of a Promax movie list page.
 */
data class PromaxMovie(
    @SerializedName("id_movie") val idMovie: Int = 0,
    @SerializedName("imdb_id") val imdbId: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("image") val image: String? = null,
    @SerializedName("year") val year: Any? = null
) {
    /** year as text, as MovieDetailResponse gives it. */
    val yearStr: String? get() = year?.toString()
}
