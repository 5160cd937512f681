/*
 * Gson model for one page of a paged series list, with page counters alongside the items.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * Missing keys fall back to page 1 of 1, total 0, twenty per page.
 */
data class SeriesListResponse(
    @SerializedName("current_page") val currentPage: Int = 1,
    @SerializedName("data")         val data: List<PromaxSeries>? = null,
    @SerializedName("total")        val total: Int = 0,
    @SerializedName("last_page")    val lastPage: Int = 1,
    @SerializedName("per_page")     val perPage: Int = 20
)
