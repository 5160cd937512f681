/*
 * Pairs a hotel name with its list of VOD categories.
 */
package net.galrorel.hoteltv.models

data class VodResponse(
    val hotel: String,
    val categories: List<VodCategory>
)
