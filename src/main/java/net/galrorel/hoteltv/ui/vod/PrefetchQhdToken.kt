/*
 * Fetches the Q-HD token and only logs whether one came back; an Exception is logged by its
 * message, not rethrown.
 */
package net.galrorel.hoteltv.ui.vod

import android.util.Log

import net.galrorel.hoteltv.api.ApiClient

/** Pre-fetch the Q-HD Bearer token in the background. */
internal suspend fun prefetchQhdToken() {
    try {
        val token = ApiClient.getQhdToken()
        Log.d("VodActivity", "Q-HD token ready: ${if (token != null) "yes" else "no"}")
    } catch (e: Exception) {
        Log.e("VodActivity", "Failed to pre-fetch Q-HD token: ${e.message}")
    }
}
