/*
 * Subtitle reply that reuses the search status type and holds a nullable list of subtitle tracks.
 */
package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

data class QhdSubtitlesResponse(
    @SerializedName("status") val status: QhdSearchStatus? = null,
    @SerializedName("data") val data: List<QhdSubtitle>? = null
)
