/*
 * Intro window and credits offset in seconds, plus a confidence value; defaults give an intro from
 * 30 to 90 and credits at 120.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class SkipTiming(
    @SerializedName("intro_start_sec") val introStartSec: Int = 30,
    @SerializedName("intro_end_sec") val introEndSec: Int = 90,
    @SerializedName("credits_before_end_sec") val creditsBeforeEndSec: Int = 120,
    @SerializedName("confidence") val confidence: Int = 0
)
