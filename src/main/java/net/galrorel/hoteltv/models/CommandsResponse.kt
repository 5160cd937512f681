/*
 * Pairs a room identifier with the list of commands for that room.
 */
package net.galrorel.hoteltv.models

data class CommandsResponse(
    val room: String,
    val commands: List<RoomCommand>
)
