package net.galrorel.hoteltv.utils

/**
 * Timeshift and archive URL helper.
 */
object TimeshiftHelper {

    /**
     * Build a timeshift URL for a given channel and past epoch time.
     */
    fun buildTimeshiftUrl(
        liveUrl: String,
        epochSeconds: Long
    ): String {
        // Replace "index.m3u8" with "timeshift_abs-<epoch>.m3u8"
        return liveUrl.replace("index.m3u8", "timeshift_abs-$epochSeconds.m3u8")
    }

    /**
     * Build an archive URL for a catchup recording:
     * "index.m3u8" becomes "archive-<start>-<duration>.m3u8".
     */
    fun buildArchiveUrl(
        liveUrl: String,
        startEpoch: Long,
        durationSec: Long
    ): String {
        // Example: ".../index.m3u8" with start 1000 and duration 3600 becomes
        // ".../archive-1000-3600.m3u8". A URL without "index.m3u8" is returned unchanged.
        return liveUrl.replace(
            "index.m3u8",
            "archive-$startEpoch-$durationSec.m3u8"
        )
    }

    /**
     * Returns the live URL from a timeshift URL.
     */
    fun toLiveUrl(timeshiftUrl: String): String {
        // This reverses both the timeshift and archive rewrites. A plain live URL passes through
        // unchanged.
        return timeshiftUrl
            .replace(Regex("timeshift_abs-\\d+\\.m3u8"), "index.m3u8")
            .replace(Regex("archive-\\d+-\\d+\\.m3u8"), "index.m3u8")
    }
}
