/*
 * Live TV reply with a result code, category list and optional message.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

data class LiveTvResponse(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("data") val data: List<PromaxCategory>? = null,
    @SerializedName("msg") val msg: String? = null
) {
    /**
     * Result 1 or any non-null list, even an empty one, counts as success.
     */
    val isSuccess: Boolean get() = result == 1 || data != null
}
