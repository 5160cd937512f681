/*
 * Reply status holder; code is zero when the "code" key is missing.
 */
package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

data class QhdSearchStatus(
    @SerializedName("code") val code: Int = 0
)
