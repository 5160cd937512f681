/*
 * Holds one series' full details. Its seasons list defaults to null rather than empty, so callers
 * must handle both cases.
 */
package net.galrorel.hoteltv.api

data class SeriesDetailData(
    val id: Int = 0,
    val title: String? = null,
    val poster: String? = null,
    val backdrop: String? = null,
    val description: String? = null,
    val total_seasons: Int = 0,
    val total_episodes: Int = 0,
    val seasons: List<SeasonData>? = null
)
