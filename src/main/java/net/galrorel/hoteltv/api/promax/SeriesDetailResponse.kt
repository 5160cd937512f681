/*
 * Gson model for one series' detail: description, category list, trailer and seasons, each
 * nullable.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "saisons" fills seasons; any missing key leaves that field null.
 */
data class SeriesDetailResponse(
    @SerializedName("description")       val description: String? = null,
    @SerializedName("category")          val category: List<String>? = null,
    @SerializedName("trailer")           val trailer: String? = null,
    @SerializedName("saisons")           val seasons: List<PromaxSeason>? = null
)
