/*
 * Sends a skip_intro event with the position and duration in seconds; any exception, including a
 * null episodeId, is logged and not thrown.
 */
package net.galrorel.hoteltv.ui.player

import android.util.Log

internal suspend fun PlayerActivity.reportSkipIntro(currentPosSec: Int, durationSec: Int) {
    try {
        qhdApi.reportSkipEvent(prefs.token ?: "", seriesId, episodeId!!, 
            currentPosSec, durationSec, "skip_intro")
    } catch (e: Exception) {
        Log.e("PlayerActivity", "Failed to report skip event: ${e.message}")
    }
}
