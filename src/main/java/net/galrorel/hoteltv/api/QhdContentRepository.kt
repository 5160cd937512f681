/*
 * Fetches channel, movie, series, episode and subtitle data from the Q-HD service through
 * ApiClient.qhdApi and returns the parsed bodies. Channel and movie-list calls need no token and
 * throw IllegalStateException on an unsuccessful response. Series, episode, subtitle and IMDb
 * lookups first ask ApiClient.getQhdToken and return empty or null when it gives none. Detail,
 * episode, subtitle and IMDb calls turn an unsuccessful response into null or an empty list
 * instead of throwing, so callers must handle both styles.
 */
package net.galrorel.hoteltv.api

import android.util.Log
import net.galrorel.hoteltv.models.Subtitle

/**
 * Q-HD implementation of [ContentRepository].
 */
object QhdContentRepository : ContentRepository {

    override suspend fun getChannelCategories(): List<QhdChannelCategory> {
        val response = ApiClient.qhdApi.getChannelCategories()
        if (!response.isSuccessful) throw IllegalStateException("Q-HD channels HTTP ${response.code()}")
        // Categories whose channels list is null or empty are dropped, so callers never see an
        // empty category; a null body gives an empty list.
        return response.body()?.filter { !it.channels.isNullOrEmpty() } ?: emptyList()
    }

    override suspend fun getVodCategories(): List<QhdVodCategory> {
        val response = ApiClient.qhdApi.getVodCategories()
        if (!response.isSuccessful) throw IllegalStateException("Q-HD vod categories HTTP ${response.code()}")
        return response.body()?.categories ?: emptyList()
    }

    override suspend fun getVodContent(categoryId: Int): List<QhdVodItem> {
        val response = ApiClient.qhdApi.getVodContent(catId = categoryId)
        if (!response.isSuccessful) throw IllegalStateException("Q-HD vod content HTTP ${response.code()}")
        return response.body() ?: emptyList()
    }

    override suspend fun getMovieDetails(movieId: Int): QhdMovieDetails? {
        val response = ApiClient.qhdApi.getMovieDetails(movieId = movieId)
        if (!response.isSuccessful) return null
        return response.body()
    }

    override suspend fun resolveStreamUrl(rawUrl: String): String = ApiClient.getStreamUrl(rawUrl)

    override suspend fun getSeriesList(): List<SeriesItem> {
        // A missing token returns an empty list quietly, while an unsuccessful response below
        // throws.
        val token = ApiClient.getQhdToken() ?: return emptyList()
        val response = ApiClient.qhdApi.getSeriesList(token)
        if (!response.isSuccessful) throw IllegalStateException("Q-HD series list HTTP ${response.code()}")
        return response.body()?.data ?: emptyList()
    }

    override suspend fun getSeriesDetails(seriesId: Int): SeriesDetailData? {
        val token = ApiClient.getQhdToken() ?: return null
        val response = ApiClient.qhdApi.getSeriesDetail(token, seriesId)
        if (!response.isSuccessful) return null
        return response.body()?.data
    }

    override suspend fun getEpisodes(seriesId: Int, season: Int): List<EpisodeData> {
        val token = ApiClient.getQhdToken() ?: return emptyList()
        val response = ApiClient.qhdApi.getSeasonEpisodes(token, seriesId, season)
        if (!response.isSuccessful) return emptyList()
        return response.body()?.data ?: emptyList()
    }

    override suspend fun getMovieSubtitles(imdbId: String?, title: String?): List<Subtitle> {
        val token = ApiClient.getQhdToken() ?: return emptyList()
        // Only the IMDb request can return early; if it fails or its body has no subtitles list,
        // the title search runs, and with neither an id nor a title the result is empty.
        return try {
            // Try the IMDb id first, then fall back to a title search.
            if (!imdbId.isNullOrEmpty()) {
                val response = ApiClient.qhdApi.getOpenSubtitles(token, imdbId = imdbId)
                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                    // This return leaves the whole function even when the list is empty, so a
                    // non-null subtitles list from the IMDb lookup always skips the title search.
                    response.body()?.subtitles?.let { return it }
                }
            }
            if (!title.isNullOrEmpty()) {
                val response = ApiClient.qhdApi.getOpenSubtitles(token, title = title)
                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                    response.body()?.subtitles ?: emptyList()
                } else emptyList()
            } else emptyList()
        } catch (e: Exception) {
            // Any exception from either request, such as a network error, is logged and becomes an
            // empty list.
            Log.w("QhdRepo", "OpenSubtitles failed: ${e.message}")
            emptyList()
        }
    }

    override suspend fun lookupImdbId(movieId: Int): String? {
        val token = ApiClient.getQhdToken() ?: return null
        return try {
            val response = ApiClient.qhdApi.getVodDetail(movieId, token)
            if (response.isSuccessful) {
                response.body()?.imdbId
            } else null
        } catch (e: Exception) {
            // An exception is treated like an unsuccessful response and gives null.
            null
        }
    }
}
