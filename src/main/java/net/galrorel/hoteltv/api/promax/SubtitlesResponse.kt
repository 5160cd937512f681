/*
 * Gson model wrapping a nullable subtitle list with an integer result code.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

data class SubtitlesResponse(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("data")   val data: List<PromaxSubtitle>? = null
)
