/*
 * Pairs a hotel name with the list of its info pages.
 */
package net.galrorel.hoteltv.models

data class InfoPageResponse(
    val hotel: String,
    val pages: List<InfoPage>
)
