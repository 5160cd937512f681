/*
 * Wraps a status code with optional series detail data, which defaults to null when absent.
 */
package net.galrorel.hoteltv.api

data class SeriesDetailResponse(
    val code: Int = 0,
    val data: SeriesDetailData? = null
)
