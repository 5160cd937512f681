/*
 * Holds a hotel name together with its channel categories.
 */
package net.galrorel.hoteltv.models

data class ChannelResponse(
    val hotel: String,
    val categories: List<ChannelCategory>
)
