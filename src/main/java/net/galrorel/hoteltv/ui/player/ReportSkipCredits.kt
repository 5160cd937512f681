/*
 * Reports a skip_credits event for the current episode to the API and logs any failure instead of
 * throwing it.
 */
package net.galrorel.hoteltv.ui.player

import android.util.Log

internal suspend fun PlayerActivity.reportSkipCredits(positionSec: Long, durationSec: Long) {
    try {
        // A null episodeId throws inside the try, so it is only logged.
        qhdApi.reportSkipEvent(prefs.token ?: "", seriesId, episodeId!!,
            positionSec.toInt(), durationSec.toInt(), "skip_credits")
    } catch (e: Exception) {
        Log.e("PlayerActivity", "Failed to report credits event: ${e.message}")
    }
}
