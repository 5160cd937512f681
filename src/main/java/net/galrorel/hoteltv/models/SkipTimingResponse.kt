/*
 * Carries a status code, an optional SkipTiming and optional error text.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class SkipTimingResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("timing") val timing: SkipTiming? = null,
    @SerializedName("error") val error: String? = null
) {
    /**
     * Only code 1 counts as success; timing is nullable even then.
     */
    val isSuccess: Boolean get() = code == 1
}
