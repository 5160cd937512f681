/*
 * Command record parsed by Gson; payload may be null, created_at stays a string.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class RoomCommand(
    val id: Int,
    val command: String,
    val payload: CommandPayload?,
    @SerializedName("created_at") val createdAt: String
)
