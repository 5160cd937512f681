/*
 * Wake-up call request body; time is sent as wake_time, and notes are optional.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class WakeUpRequest(
    @SerializedName("wake_time") val time: String,
    val notes: String? = null
)
