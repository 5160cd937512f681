package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

/**
 * Subtitle model
 */

data class Subtitle(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("language") val language: String = "",
    @SerializedName("language_code") val languageCode: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("format") val format: String = "srt",
    @SerializedName("release") val release: String? = null,
    @SerializedName("download_count") val downloadCount: Int = 0,
    @SerializedName("rating") val rating: Float = 0f,
    @SerializedName("file_id") val fileId: Int = 0
)
