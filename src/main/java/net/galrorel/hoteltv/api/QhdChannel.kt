/*
 * One channel record; absent JSON fields default to ID 0, an empty Name or null.
 */
package net.galrorel.hoteltv.api

data class QhdChannel(
    val ID: Int = 0,
    val Name: String = "",
    val KeyPicture: String? = null,
    val Address: String? = null
)
