package net.galrorel.hoteltv.ui.vod

import android.util.Log
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdVodItem

/**
 * ## VodActivity.fetchFeaturedDetails
 * Fetches the full [QhdMovieDetails] for the featured item and updates
 * the hero title with the movie's name.
 *
 * Called as a coroutine from [setFeaturedItem].
 *
 * @param item The [QhdVodItem] being featured.
 */
internal suspend fun VodActivity.fetchFeaturedDetails(item: QhdVodItem) {
        try {
            val details = ContentRepository.current.getMovieDetails(item.ID)
            // This is stored even when null, replacing earlier details, while the title changes
            // only for non-null details.
            featuredMovieDetails = details
            details?.let {
                featuredTitle.text = it.name
            }
        } catch (e: Exception) {
            // Failures are only logged, so the title and earlier details are left unchanged.
            Log.e("VodActivity", "Failed to load featured details: ${e.message}")
        }
    }
