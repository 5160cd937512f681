/*
 * Models one guide entry and derives its timing from the stored text times. Each read of
 * startTimeMs or endTimeMs parses the text again with one shared formatter, and unparseable text
 * becomes 0. isLive, isPast and getProgressPercent compare those values with the current clock and
 * treat 0 as unknown. The formatted getters render the same values as hours and minutes.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * EPG programme entry; start and stop times are given as yyyyMMddHHmmss.
 */
data class EpgProgram(
    @SerializedName("title") val title: String = "",
    @SerializedName("desc") val description: String? = null,
    @SerializedName("start") val startTime: String = "",
    @SerializedName("stop") val endTime: String = "",
    @SerializedName("category") val category: String? = null
) {
    /**
     * Parsed in the default time zone on every access; a parse failure gives 0.
     */
    val startTimeMs: Long
        get() = try {
            dateFormat.parse(startTime)?.time ?: 0
        } catch (_: Exception) {
            0
        }

    val endTimeMs: Long
        get() = try {
            dateFormat.parse(endTime)?.time ?: 0
        } catch (_: Exception) {
            0
        }

    fun isLive(): Boolean {
        val start = startTimeMs
        val end = endTimeMs
        val now = System.currentTimeMillis()
        // The range is inclusive, so a now equal to end still counts as live.
        return start > 0 && end > 0 && now in start..end
    }

    fun isPast(): Boolean = endTimeMs > 0 && endTimeMs < System.currentTimeMillis()

    fun getProgressPercent(): Int {
        val now = System.currentTimeMillis()
        val start = startTimeMs
        val end = endTimeMs
        val duration = end - start
        // An unparsed end (0) is unknown, as in isLive and isPast, and gives 0 below.
        if (end > 0 && now >= end) return 100
        if (now <= start || duration <= 0) return 0
        // Example: start 1000, end 3000, now 2500 gives 1500 / 2000 * 100 = 75.
        return ((now - start).toFloat() / duration * 100).toInt()
    }

    fun getStartTimeFormatted(): String {
        return try {
            // An unparsed start of 0 still formats, as the epoch's local hour and minute, not as
            // an empty string.
            displayFormat.format(Date(startTimeMs))
        } catch (_: Exception) {
            ""
        }
    }

    fun getEndTimeFormatted(): String {
        return try {
            displayFormat.format(Date(endTimeMs))
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Stop minus start, with an unparsed time counted as 0.
     */
    fun getDurationMs(): Long = endTimeMs - startTimeMs

    companion object {
        /**
         * The pattern matches the fourteen-digit start and stop text described above.
         */
        private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        private val displayFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}
