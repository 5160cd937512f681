/*
 * Wraps a status code with a nullable list of series summaries, where null is distinct from an
 * empty list.
 */
package net.galrorel.hoteltv.api

data class SeriesListResponse(
    val code: Int = 0,
    val data: List<SeriesItem>? = null
)
