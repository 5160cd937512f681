/*
 * Holds one radio station's id, display name, stream address and optional image.
 */
package net.galrorel.hoteltv.api

data class RadioStation(
    val id: Int = 0,
    val name: String = "",
    val stream_url: String = "",
    val image: String? = null
)
