/*
 * Gson model of an OpenSubtitles reply; every field has a Kotlin default of zero or null.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

/**
 * Response from OpenSubtitles API
 */
data class OpenSubtitlesResponse(
    @SerializedName("code")
    val code: Int = 0,

    @SerializedName("imdb_id")
    val imdbId: String? = null,

    @SerializedName("count")
    val count: Int = 0,

    @SerializedName("subtitles")
    val subtitles: List<Subtitle>? = null,

    @SerializedName("error")
    val error: String? = null
) {
    /**
     * Only a code of exactly 1 counts as success, so the default 0 fails.
     */
    fun isSuccess(): Boolean = code == 1
}
