/*
 * Gson target for one movie's info response; every field is nullable with a null default, so
 * absent keys stay null.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

data class MovieDetailResponse(
    @SerializedName("category") val category: List<String>? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("runtime") val runtime: String? = null,
    @SerializedName("trailler") val trailer: String? = null,
    @SerializedName("year") val year: Any? = null,
    @SerializedName("background_image") val backgroundImage: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("url") val streamUrl: String? = null
) {
    /**
     * With year typed Any, Gson builds a String or a Double, so JSON 2010 returns "2010.0"; null
     * stays null.
     */
    fun getYearStr(): String? = year?.toString()
}
