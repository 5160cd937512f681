/*
 * Pairs an optional hotel value with its stations, which default to an empty list rather than
 * null.
 */
package net.galrorel.hoteltv.api

data class RadiosResponse(
    val hotel: String? = null,
    val radios: List<RadioStation> = emptyList()
)
