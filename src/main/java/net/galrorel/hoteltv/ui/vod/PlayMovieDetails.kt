/*
 * Uses this activity's movieId; a null result passes straight back to the caller, who must handle
 * a missing movie.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdMovieDetails

/**
 * Fetch movie details via ContentRepository.
 */
suspend fun MovieDetailActivity.fetchMovieDetails(): QhdMovieDetails? {
    return ContentRepository.current.getMovieDetails(movieId)
}
