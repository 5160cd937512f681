/*
 * Send result flag, with the JSON message_id key read into a nullable messageId.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    val success: Boolean,
    @SerializedName("message_id") val messageId: Int?
)
