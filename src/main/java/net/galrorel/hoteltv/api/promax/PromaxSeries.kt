package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * One series of a Promax series list page.
 */
data class PromaxSeries(
    @SerializedName("id_serie") val idSerie: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("year") val year: String? = null,
    @SerializedName("rating") val rating: String? = null
)
