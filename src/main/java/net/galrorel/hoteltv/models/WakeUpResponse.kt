/*
 * Result of a wake-up request: a success flag plus an optional message.
 */
package net.galrorel.hoteltv.models

data class WakeUpResponse(
    val success: Boolean,
    val message: String?
)
