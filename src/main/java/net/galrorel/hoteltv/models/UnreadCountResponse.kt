/*
 * Holds an unread count parsed by Gson, defaulting to zero when absent.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class UnreadCountResponse(
    @SerializedName("unread_count") val unreadCount: Int = 0
)
