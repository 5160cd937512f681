/*
 * Describes one channel: identifier, name, optional picture and optional stream address.
 */
package net.galrorel.hoteltv.api

data class StreamChannel(
    val ID: Int,
    val Name: String,
    val KeyPicture: String?,
    val Address: String?  // Stream URL
)
