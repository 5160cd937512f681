/*
 * Describes one season by its number, optional name, episode count and column_id.
 */
package net.galrorel.hoteltv.api

data class SeasonData(
    val season_number: Int = 0,
    val name: String? = null,
    val episode_count: Int = 0,
    val column_id: Int = 0
)
