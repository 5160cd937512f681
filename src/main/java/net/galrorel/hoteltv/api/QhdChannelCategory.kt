/*
 * A channel category with its nested channels list, which may be null.
 */
package net.galrorel.hoteltv.api

data class QhdChannelCategory(
    val ID: Int = 0,
    val Name: String = "",
    val ColumnPic: String? = null,
    val channels: List<QhdChannel>? = null
)
