package net.galrorel.hoteltv.api

/**
 * Answer of the CMS checkout; ok is true once the room is checked out.
 */
data class CheckoutResponse(
    val ok: Boolean
)
