/*
 * Asks the current ContentRepository for titles similar to this activity's movieId and returns its
 * list directly.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdVodItem

suspend fun MovieDetailActivity.loadCatalogueSimilarMovies(): List<QhdVodItem> {
    return ContentRepository.current.getSimilarMovies(movieId)
}
