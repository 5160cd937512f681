package net.galrorel.hoteltv.api

/**
 * Result of a VOD/Series page load.
 */
data class VodPage(
    val items: List<QhdVodItem>,
    val hasMore: Boolean
)
