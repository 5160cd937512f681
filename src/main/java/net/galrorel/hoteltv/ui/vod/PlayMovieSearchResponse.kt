/*
 * Searches the VOD API by this activity's movieTitle and returns the Retrofit Response, leaving
 * status checks to callers.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.QhdSearchResponse

import retrofit2.Response

suspend fun MovieDetailActivity.searchMovieResponse(token: String): Response<QhdSearchResponse> {
    return ApiClient.qhdApi.search(token, movieTitle)
}
