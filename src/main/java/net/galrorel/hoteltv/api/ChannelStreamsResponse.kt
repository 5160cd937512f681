package net.galrorel.hoteltv.api

/**
 * Response pairing the hotel value with its channel categories and their streams.
 */
data class ChannelStreamsResponse(
    val hotel: String,
    val categories: List<StreamCategory>
)
