package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * A reply carrying data counts as success even when result is 0.
 */
data class VodConfigResponse(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("data")   val data: List<VodLanguage>? = null
) {
    // Validation succès : result=1 ou data non null
    val isSuccess: Boolean get() = result == 1 || data != null
}
