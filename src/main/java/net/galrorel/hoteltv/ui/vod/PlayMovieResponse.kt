/*
 * Requests the VOD detail for this activity's own movieId and returns the Retrofit Response,
 * leaving status checks to callers.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.QhdNativeMovieDetail

import retrofit2.Response

suspend fun MovieDetailActivity.fetchMovieResponse(token: String): Response<QhdNativeMovieDetail> {
    return ApiClient.qhdApi.getVodDetail(movieId, token)
}
