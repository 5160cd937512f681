/*
 * Status reply holding a numeric code and optional error text.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class SkipEventResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("error") val error: String? = null
) {
    /**
     * Any code but 1, including the default 0, counts as failure.
     */
    val isSuccess: Boolean get() = code == 1
}
