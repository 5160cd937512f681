/*
 * Holds a list of room messages; room is optional and null by default.
 */
package net.galrorel.hoteltv.models

data class MessagesResponse(
    val room: String? = null,
    val messages: List<RoomMessage>
)
