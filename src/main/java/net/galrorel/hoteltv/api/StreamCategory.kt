/*
 * Holds one category: identifier, name, optional picture and its channels.
 */
package net.galrorel.hoteltv.api

data class StreamCategory(
    val ID: Int,
    val Name: String,
    val ColumnPic: String?,
    val channels: List<StreamChannel>
)
