/*
 * Holds one channel record that Gson fills from JSON using either of two key sets, and resolves
 * each name, id, image and URL to whichever one is filled.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

data class PromaxChannel(
    @SerializedName("channel_id") val channelId: Int = 0,
    @SerializedName("stream_id") val streamId: Int = 0,
    @SerializedName("channel_name") val channelName: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("channel_url") val channelUrl: String? = null,
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("channel_image") val channelImage: String? = null,
    @SerializedName("stream_icon") val streamIcon: String? = null,
    @SerializedName("epg_channel_id") val epgChannelId: String? = null,
    @SerializedName("num") val num: Int = 0
) {
    /**
     * Falls back only when channelName is empty; a blank string such as " " is kept.
     */
    val resolvedName: String get() = channelName.ifEmpty { name }
    /**
     * A channelId of 0 or less defers to streamId, so channelId 0 with streamId 42 gives 42.
     */
    val resolvedId: Int get() = if (channelId > 0) channelId else streamId
    val resolvedImage: String? get() = channelImage ?: streamIcon
    /**
     * Only null defers to streamUrl; an empty channelUrl is returned as is.
     */
    val resolvedUrl: String? get() = channelUrl ?: streamUrl
}
