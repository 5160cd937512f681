package net.galrorel.hoteltv.api

import android.util.Log
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.promax.PromaxClient
import net.galrorel.hoteltv.models.Subtitle
import net.galrorel.hoteltv.utils.PrefsManager

/**
 * Interface abstracting all hotel TV content providers.
 *
 * The active implementation is picked per provider by current.
 */
interface ContentRepository {

    // ── Live TV ──────────────────────────────────────────────────────────────
    suspend fun getChannelCategories(): List<QhdChannelCategory>

    // ── Movies ───────────────────────────────────────────────────────────────
    suspend fun getVodCategories(): List<QhdVodCategory>
    suspend fun getVodContent(categoryId: Int): List<QhdVodItem>

    /**
     * Paginated VOD fetch. Returns a single page and whether more pages exist.
     *
     * Default implementation calls getVodContent() once and returns everything
     * as the first page; later pages are empty.
     */
    suspend fun getVodContentPage(categoryId: Int, page: Int): VodPage {
        // Pages count from 1. Any page above 1 is empty, and page 1, 0 or a negative page all
        // return the full list with hasMore false, so paging stops after one call.
        if (page > 1) return VodPage(emptyList(), hasMore = false)
        return VodPage(getVodContent(categoryId), hasMore = false)
    }

    suspend fun getMovieDetails(movieId: Int): QhdMovieDetails?

    suspend fun getMovieSubtitles(imdbId: String?, title: String?): List<Subtitle>
    suspend fun lookupImdbId(movieId: Int): String?

    // ── Series ───────────────────────────────────────────────────────────────
    suspend fun getSeriesList(): List<SeriesItem>

    /**
     * Returns similar movies to [movieId], or an empty list if the provider
     * doesn't support similar content. Callers must treat empty as a normal
     * result.
     */
    suspend fun getSimilarMovies(movieId: Int): List<QhdVodItem> = emptyList()
    suspend fun getSeriesDetails(seriesId: Int): SeriesDetailData?

    suspend fun getEpisodes(seriesId: Int, season: Int): List<EpisodeData>

    // ── Stream resolution ────────────────────────────────────────────────────
    suspend fun resolveStreamUrl(rawUrl: String): String

    // ── Provider selection ───────────────────────────────────────────────────
    companion object {
        private const val TAG = "ContentRepository"

        @Volatile private var instance: ContentRepository? = null
        @Volatile private var instanceForProvider: String = ""

        /**
         * Returns the repository for the provider currently configured for this
         * hotel (from SharedPreferences). Built lazily here if it hasn't been
         * created yet, or rebuilt automatically if the provider has changed
         * since the instance was last cached.
         */
        val current: ContentRepository get() {
            val provider = HotelTvApp.instance.prefs.provider
            val existing = instance
            // Both fields must match before the cache is reused. build() only hands back one of
            // two shared objects, so two threads racing past this check still end up with the same
            // instance.
            if (existing != null && provider == instanceForProvider) return existing
            val built = build(provider)
            instance = built
            instanceForProvider = provider
            Log.e(TAG, "REPO_BUILD provider=$provider impl=${built::class.simpleName}")
            return built
        }

        /**
         * Fetches the current provider directly from the CMS and writes it to
         * prefs + resets the repository cache if it changed. Also syncs the
         * Promax API base and active code.
         */
        suspend fun syncProviderFromCms() {
            val prefs = HotelTvApp.instance.prefs
            // Without both hotel code and room number there is no room to query, so the sync is
            // skipped and prefs stay as they are.
            if (prefs.hotelCode.isEmpty() || prefs.roomNumber.isEmpty()) return
            try {
                val response = ApiClient.hotelApi
                    .getRoomStatus(prefs.hotelCode, prefs.roomNumber)
                if (!response.isSuccessful) {
                    Log.w(TAG, "syncProviderFromCms HTTP ${response.code()}")
                    return
                }
                // A successful response with no body counts as nothing to sync.
                val room = response.body() ?: return

                // Sync provider type
                val cmsProvider = room.provider?.takeIf { it.isNotBlank() }
                if (cmsProvider != null) {
                    val current = prefs.provider
                    // Save the new provider before reset(), so the next current reads the new
                    // value and rebuilds for it.
                    prefs.provider = cmsProvider
                    if (current != cmsProvider) {
                        reset()
                        PromaxClient.reset()
                    }
                    Log.e(TAG, "PROVIDER_SYNC cms=$cmsProvider prev=$current")
                }

                // Sync Promax API base URL — pick it up whenever the CMS sends one,
                // regardless of whether the provider just changed.
                val cmsApiBase = room.promaxApiBase?.takeIf { it.isNotBlank() }
                if (cmsApiBase != null) {
                    prefs.promaxApiBase = cmsApiBase
                }

                // Sync Promax active_code, falling back to the guest's code
                val cmsActiveCode = room.activeCode ?: room.guest?.activeCode
                // The Promax client is reset only when the code actually changes, so repeat syncs
                // with the same code keep the existing client.
                if (!cmsActiveCode.isNullOrBlank() && cmsActiveCode != prefs.promaxActiveCode) {
                    prefs.promaxActiveCode = cmsActiveCode
                    PromaxClient.reset()
                    // Only the first six characters of the code reach the log.
                    Log.e(TAG, "ACTIVE_CODE_SYNC code=${cmsActiveCode.take(6)}…")
                }
            } catch (e: Exception) {
                // Prefs already written before the exception are kept, and nothing is rethrown, so
                // a failed sync never blocks startup.
                Log.w(TAG, "syncProviderFromCms threw: ${e.message}")
            }
        }

        /**
         * Any value other than "promax", including an unknown or blank provider, falls back to the
         * QHD repository.
         */
        private fun build(provider: String): ContentRepository = when (provider) {
            PrefsManager.PROVIDER_PROMAX -> PromaxContentRepository
            else     -> QhdContentRepository
        }

        /** Clears the cached repository so the next current rebuilds it. */
        fun reset() {
            instance = null
            instanceForProvider = ""
        }
    }
}
