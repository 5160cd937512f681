/*
 * Room message whose text and sender kind may each arrive under either of two JSON keys.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class RoomMessage(
    val id: Int,
    val message: String? = null,
    val content: String? = null,
    val type: String? = null,
    @SerializedName("sender_type") val senderType: String? = null,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("is_read") val isRead: Boolean = false
) {
    /**
     * senderType wins over type; if both are null the result is "guest".
     */
    fun getMessageType(): String {
        return senderType ?: type ?: "guest"
    }

    /**
     * content wins over message; if both are null the result is empty text.
     */
    fun getText(): String {
        return content ?: message ?: ""
    }
}
