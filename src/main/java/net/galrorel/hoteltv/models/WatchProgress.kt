/*
 * Gson-parsed playback progress that derives a whole-number percentage from position and duration.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

/**
 * Watch progress model
 */

data class WatchProgress(
    @SerializedName("position") val position: Long = 0,
    @SerializedName("duration") val duration: Long = 0,
    @SerializedName("completed") val completed: Boolean = false,
    @SerializedName("last_watched") val lastWatched: String?
) {
    /**
     * Truncates toward zero, so a position of 30 with a duration of 120 gives 25; a zero or
     * negative duration gives 0.
     */
    val progressPercent: Int
        get() = if (duration > 0) ((position.toFloat() / duration) * 100).toInt() else 0
}
