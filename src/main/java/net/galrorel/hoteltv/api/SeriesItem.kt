/*
 * Summarizes one series for a listing, with category id and name, season and episode totals, the
 * year as text and an optional rating.
 */
package net.galrorel.hoteltv.api

data class SeriesItem(
    val id: Int = 0,
    val title: String? = null,
    val poster: String? = null,
    val backdrop: String? = null,
    val description: String? = null,
    val category_id: Int = 0,
    val category_name: String? = null,
    val total_seasons: Int = 0,
    val total_episodes: Int = 0,
    val year: String? = null,
    val rating: Float? = null
)
