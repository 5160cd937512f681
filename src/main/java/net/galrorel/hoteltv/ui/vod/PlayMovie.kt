/*
 * Finds a stream URL for the movie shown in MovieDetailActivity, then starts the player or shows a
 * toast if no URL was found. When isPromax is true, the first video Path from fetchMovieDetails is
 * used. Otherwise a QHD token is needed, and the movie is first requested by movieId. If that
 * gives no URL, the title is searched, movieId is replaced by the first hit's id, and that hit's
 * details are fetched. Requests run on Dispatchers.IO, while the state updates, toasts and player
 * launch run in the caller's context, so it must be called on the main thread.
 */
package net.galrorel.hoteltv.ui.vod

import android.util.Log
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.galrorel.hoteltv.api.ApiClient

internal suspend fun MovieDetailActivity.playMovie(isPromax: Boolean) =
    try {
        if (isPromax) {
            if (movieId > 0) {
                val moviePath =
                    withContext(Dispatchers.IO) {
                        // ifEmpty turns an empty Path into null. The chain is also null when there
                        // are no details, no videos or no first video.
                        fetchMovieDetails()?.videos?.firstOrNull()?.Path?.ifEmpty { null }
                    }
                if (moviePath != null) {
                    // Unlike the native path, this Path is stored as-is and not passed through
                    // ApiClient.getStreamUrl.
                    streamUrl = moviePath
                }
            }
        } else {
            val token = ApiClient.getQhdToken()
            // Without a token nothing is requested, and the method goes on to the final check with
            // streamUrl unchanged.
            if (token != null) {
                if (movieId > 0) {
                    Log.d("MovieDetailActivity", "Play: fetching stream from native API movid=$movieId")
                    val response =
                        withContext(Dispatchers.IO) {
                            fetchMovieResponse(token)
                        }
                    // A response that is not successful throws nothing. It just leaves streamUrl
                    // unset, so the search fallback below runs.
                    if (response.isSuccessful) {
                        response.body()?.streamUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                            streamUrl = ApiClient.getStreamUrl(url)
                            Log.d("MovieDetailActivity", "Got stream URL: $streamUrl")
                        }
                    }
                }

                if (streamUrl.isNullOrEmpty()) {
                    Log.d("MovieDetailActivity", "Play: searching for $movieTitle")
                    val searchResponse =
                        withContext(Dispatchers.IO) {
                            searchMovieResponse(token)
                        }
                    if (searchResponse.isSuccessful) {
                        val searchResult =
                            searchResponse.body()?.data
                                ?.movies
                                ?.firstOrNull()
                        if (searchResult != null && searchResult.id > 0) {
                            // movieId changes before the detail request and keeps the new id even
                            // if that request fails.
                            movieId = searchResult.id
                            val detailResp =
                                withContext(Dispatchers.IO) {
                                    fetchDetailResponse(searchResult, token)
                                }
                            if (detailResp.isSuccessful) {
                                detailResp.body()?.streamUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                                    streamUrl = ApiClient.getStreamUrl(url)
                                }
                            }
                        }
                    }
                }
            }
        }

        // streamUrl is never reset here, so a value set before this call still counts if no step
        // replaced it.
        if (!streamUrl.isNullOrEmpty()) {
            launchPlayer()
        } else {
            Toast.makeText(this@playMovie, "Movie not available for streaming", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Any exception from the requests or launchPlayer ends here. It is logged, and its message
        // is shown instead of the not-available toast.
        Log.e("MovieDetailActivity", "Error fetching stream URL: ${e.message}", e)
        Toast.makeText(this@playMovie, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        // The overlay is hidden on every outcome: player launched, no URL, or exception.
        loadingOverlay.visibility = View.GONE
    }
