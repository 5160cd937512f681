/*
 * Fetches the raw VOD detail response for a search hit, using the hit's id rather than the
 * activity's movieId.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.QhdNativeMovieDetail
import net.galrorel.hoteltv.api.QhdSearchItem

import retrofit2.Response

suspend fun MovieDetailActivity.fetchDetailResponse(
    found: QhdSearchItem, token: String
): Response<QhdNativeMovieDetail> {
    return ApiClient.qhdApi.getVodDetail(found.id, token)
}
