/*
 * A video with capitalised property names; only Path may be null.
 */
package net.galrorel.hoteltv.api

data class QhdVideo(
    val ID: Int,
    val Name: String,
    val Path: String?
)
