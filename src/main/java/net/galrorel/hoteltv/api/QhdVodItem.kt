/*
 * A VOD entry whose Name is required, while its picture, year text and description may be null.
 */
package net.galrorel.hoteltv.api

data class QhdVodItem(
    val ID: Int,
    val Name: String,
    val KeyPicture: String?,
    val Year: String?,
    val Description: String?
)
