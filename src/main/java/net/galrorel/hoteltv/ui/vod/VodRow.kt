/*
 * Pairs a VOD category with the list of items shown under it.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.QhdVodCategory
import net.galrorel.hoteltv.api.QhdVodItem

data class VodRow(
    val category: QhdVodCategory,
    val items: List<QhdVodItem>
)
