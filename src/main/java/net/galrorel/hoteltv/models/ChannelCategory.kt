/*
 * Channel category with id, name, nullable logo and an integer count.
 */
package net.galrorel.hoteltv.models

data class ChannelCategory(
    val id: Int,
    val name: String,
    val logo: String?,
    val count: Int
)
