/*
 * Holds one channel's guide programmes; the JSON id stays a string and is exposed as an Int.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class EpgChannelData(
    @SerializedName("id") val channelIdStr: String = "0",
    @SerializedName("name") val channelName: String = "",
    @SerializedName("programme") val programmes: List<EpgProgram> = emptyList()
) {
    /**
     * A non-numeric or overflowing id yields 0, indistinguishable from channel zero.
     */
    val channelId: Int get() = channelIdStr.toIntOrNull() ?: 0
}
