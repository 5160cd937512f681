/*
 * Outgoing message body whose type is "guest" unless the caller sets another value.
 */
package net.galrorel.hoteltv.models

data class MessageRequest(
    val message: String,
    val type: String = "guest"
)
