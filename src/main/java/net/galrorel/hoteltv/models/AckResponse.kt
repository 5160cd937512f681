/*
 * Data holder with one Boolean, success; equality compares that flag only.
 */
package net.galrorel.hoteltv.models

data class AckResponse(
    val success: Boolean
)
