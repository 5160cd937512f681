package net.galrorel.hoteltv.api

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.promax.PromaxClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * ContentRepository backed by the Promax API: live channels, VOD movies
 * and series.
 *
 *   - The live channel list is uploaded once to the hotel-cms
 *   - The hotel-cms channel filter (shown categories, hidden channels,
 *     paid overrides) is applied to the live channel list
 *   - Stream URLs are played as Promax returns them
 */
object PromaxContentRepository : ContentRepository {

    private const val TAG = "PromaxRepo"

    /** Substrings of channel names that mark a channel as paid unless
     *  the hotel-cms filter overrides it per channel. Matched against
     *  the lowercased name. */
    private val PAID_KEYWORDS = listOf(
        "bein", "canal+", "sky", "osn", "hbo", "showtime", "premier",
        "movie+", "sport+", "cine+", "mgm+", "spotlight", "espn",
        "dazn", "eleven", "fox sports", "premium", "starzplay",
        "diamond", "vip", "adult", "xxx"
    )

    // ── In-memory id → key resolution ──
    // Ints are synthetic (hash of provider key) where Promax gives no
    // numeric id; these maps let the app's selectors (e.g.
    // getMovieDetails(movieId)) resolve back to the keys the API needs.
    private val idLookup      = mutableMapOf<Int, String>()
    private val categoryRoute = mutableMapOf<Int, Pair<String, String>>() // id → (lang, tabRoute)
    private val movieKey      = mutableMapOf<Int, Pair<String, String>>() // movieId → (lang, imdbId)
    private val movieName     = mutableMapOf<Int, String>()

    private val seriesKey     = mutableMapOf<Int, Pair<String, String>>() // seriesId → (lang, idSerie)
    private val episodeCache  = mutableMapOf<Pair<Int, Int>, List<EpisodeData>>() // (seriesId, season)

    /**
     * The result is never negative and never 0, so synthetic ids stay positive like real Promax
     * ids. Example: a hashCode of -5 masked with Int.MAX_VALUE gives 2147483643. String.hashCode
     * is fixed by the language, so the same key gives the same id after a restart. When two keys
     * share an id, idLookup keeps the later key.
     */
    private fun stableId(key: String): Int {
        val h = key.hashCode() and Int.MAX_VALUE
        val id = if (h == 0) 1 else h
        idLookup[id] = key
        return id
    }

    /** Ensure we have a Promax access token, logging in lazily if needed. */
    private suspend fun ensureLogin() {
        val token = HotelTvApp.instance.prefs.promaxAccessToken
        if (token.isNotEmpty()) return
        val ok = PromaxClient.login()
        if (!ok) throw IllegalStateException("Promax login failed (active code or MAC not accepted)")
    }

    // ────────────────────────────────────────────────────────────────
    //  LIVE TV
    // ────────────────────────────────────────────────────────────────
    override suspend fun getChannelCategories(): List<QhdChannelCategory> {
        ensureLogin()
        val resp = PromaxClient.api.getLiveTv()
        if (!resp.isSuccessful) throw IllegalStateException("Promax liveTv HTTP ${resp.code()}")
        // A missing body becomes an empty list, which also skips the upload.
        val raw = resp.body()?.data ?: emptyList()

        // Upload the channel list to the hotel-cms once so the admin side
        // can see + hide channels. Failures are only logged.
        uploadCacheToHotelCms(raw)

        // Fetch the channel filter (admin overrides). Failure →
        // just ship everything.
        val filter = fetchFilterFromHotelCms()
        val shownCats = filter?.categories?.toSet() ?: emptySet()
        val hiddenChannels = filter?.hiddenChannels?.toSet() ?: emptySet()
        // With no filter, includePaid is false, so keyword-paid channels are dropped even when the
        // hotel-cms cannot be reached.
        val includePaid = filter?.includePaid ?: false
        val paidOverrides = filter?.paidSet?.toSet() ?: emptySet()      // admin explicitly marks these as paid
        val freeOverrides = filter?.paidUnset?.toSet() ?: emptySet()    // admin explicitly marks these as free

        // Keep only the listed categories, if any are listed. Non-numeric
        // category ids compare as 0.
        val kept = if (shownCats.isEmpty()) raw else raw.filter {
            (it.resolvedId.toIntOrNull() ?: 0) in shownCats
        }

        return kept.mapNotNull { cat ->
            val items = cat.channels?.mapNotNull { ch ->
                val url = ch.resolvedUrl ?: return@mapNotNull null
                // Hidden and paid rules use the raw resolvedId, not the synthetic channelId built
                // below. So when channels lack a real id, one override on that raw value covers
                // all of them. A hidden channel is dropped even when it is in paidUnset.
                if (ch.resolvedId in hiddenChannels) return@mapNotNull null
                if (!includePaid && isPaid(paidOverrides, freeOverrides, ch.resolvedId, ch.resolvedName)) {
                    return@mapNotNull null
                }
                QhdChannel(
                    ID = if (ch.resolvedId > 0) ch.resolvedId
                                else stableId("ch:${cat.resolvedId}:${ch.resolvedName}"),
                    Name = ch.resolvedName,
                    KeyPicture  = ch.resolvedImage,
                    Address     = url
                )
            } ?: emptyList()
            // Categories left with no playable channels after filtering are dropped.
            if (items.isEmpty()) return@mapNotNull null
            QhdChannelCategory(
                ID           = cat.resolvedId.toIntOrNull()
                                ?: stableId("cat:${cat.resolvedId}:${cat.resolvedName}"),
                Name         = cat.resolvedName,
                ColumnPic    = cat.groupImage,
                channels     = items
            )
        }
    }

    /**
     * Three-tier paid detection:
     *   1. If the channel ID is in paidOverrides (admin marked paid) → paid.
     *   2. Else if the channel ID is in freeOverrides (admin marked free,
     *      bypassing keyword detection) → not paid.
     *   3. Else fall back to keyword scan on the name.
     */
    private fun isPaid(
        paidOverrides: Set<Int>,
        freeOverrides: Set<Int>,
        channelId: Int,
        name: String
    ): Boolean {
        // When an id is in both override sets, paid wins because this check runs first.
        if (channelId in paidOverrides) return true
        if (channelId in freeOverrides) return false
        val lower = name.lowercase()
        // This is a plain substring test, so any name containing a keyword counts as paid.
        // Example: "Sport+ HD" lowercases to "sport+ hd" and matches "sport+".
        return PAID_KEYWORDS.any { lower.contains(it) }
    }

    // ────────────────────────────────────────────────────────────────
    //  VOD (MOVIES)
    // ────────────────────────────────────────────────────────────────
    override suspend fun getVodCategories(): List<QhdVodCategory> {
        ensureLogin()
        val resp = PromaxClient.api.getVodConfig()
        if (!resp.isSuccessful)
            throw IllegalStateException("Promax vod config HTTP ${resp.code()}")
        val langs = resp.body()?.data ?: emptyList()
        val out = mutableListOf<QhdVodCategory>()
        langs.forEach { lang ->
            lang.languageData?.filter { it.tabRoute.startsWith("movie/") }
                ?.forEach { tab ->
                    // tabRoute = "movie/<category>/<filter>" — register the
                    // category route in our lookup map so getVodContentPage
                    // can call getMovies(category, page).
                    val routeCategory = tab.tabRoute.split("/").getOrNull(1) ?: lang.languageName
                    // languageId is part of the key, so the same route under two languages gets
                    // two category ids.
                    val catId = stableId("tab:${tab.tabRoute}:${lang.languageId}")
                    categoryRoute[catId] = routeCategory to tab.tabRoute
                    out.add(
                        QhdVodCategory(
                            id            = catId,
                            name          = "${lang.languageName} • ${tab.tabName}",
                            logo          = lang.languageImage,
                            subcategories = 0,
                            content_count = tab.tabNbPages
                        )
                    )
                }
        }
        return out
    }

    override suspend fun getVodContent(categoryId: Int): List<QhdVodItem> =
        getVodContentPage(categoryId, 1).items

    override suspend fun getVodContentPage(categoryId: Int, page: Int): VodPage {
        ensureLogin()
        val cachedRoute = categoryRoute[categoryId]
        // Ids come from stableId, so a refresh rebuilds the same id for the same tab. An id still
        // missing after the refresh throws.
        val lang = cachedRoute?.first ?: run {
            // Unknown id — refresh categories first (populates the map) then retry.
            android.util.Log.w(TAG, "Unknown category id ${categoryId} — refreshing categories")
            getVodCategories()
            categoryRoute[categoryId]?.first
                ?: throw IllegalStateException("Unknown Promax category id=$categoryId")
        }
        // The route's category segment is what Promax takes as "lang".
        // Only the category segment is sent, never the tabRoute. Tabs with the same category
        // segment therefore load the same movie list.
        val resp = PromaxClient.api.getMovies(lang, page)
        if (!resp.isSuccessful) throw IllegalStateException("Promax movies HTTP ${resp.code()}")
        val batch = resp.body()
        val rows = batch?.data ?: emptyList()
        val items = rows.map { m ->
            val imdb = m.imdbId ?: m.idMovie.toString()
            val id = if (m.idMovie > 0) m.idMovie else stableId("movie:$lang:$imdb")
            movieKey[id] = lang to imdb          // ← critical: lets detail screen look up lang+imdbId
            movieName[id] = m.name
            QhdVodItem(
                ID          = id,
                Name        = m.name,
                KeyPicture  = m.image,
                Year        = m.yearStr,   // "2025" etc
                Description = null         // detailed only
            )
        }
        // Promax exposes real page numbers — pass them up so the adapter's
        // paging stops at the last page.
        val currentPage = batch?.currentPage ?: page
        val lastPage    = batch?.lastPage    ?: page
        android.util.Log.d(TAG, "Promax movies lang=$lang page=$currentPage/$lastPage got=${items.size} total=${batch?.total ?: -1}")
        // When Promax omits the page fields, currentPage equals lastPage, so paging stops after
        // this page.
        return VodPage(items = items, hasMore = currentPage < lastPage)
    }

    override suspend fun getMovieDetails(movieId: Int): QhdMovieDetails? {
        ensureLogin()
        // Unlike the category and series lookups, an unknown movie id gets no refresh here. Only
        // ids already cached by a listing call resolve.
        val key = movieKey[movieId] ?: run {
            android.util.Log.w(TAG, "Unknown movie id=$movieId — no cached lang/imdb")
            return null
        }
        val (lang, imdb) = key
        val resp = PromaxClient.api.getMovieDetails(lang, imdb)
        if (!resp.isSuccessful) return null
        val m = resp.body() ?: return null
        return QhdMovieDetails(
            movieId     = movieId,
            name        = movieName[movieId] ?: "",
            coverImage  = m.image ?: m.backgroundImage,
            description = m.description,
            year        = m.getYearStr(),
            videos      = m.streamUrl?.let { listOf(QhdVideo(movieId, "Stream", it)) }
        )
    }

    override suspend fun getSimilarMovies(movieId: Int): List<QhdVodItem> {
        // Without a cached category there is nothing to list, and no request is made.
        val lang = movieKey[movieId]?.first ?: return emptyList()
        // Promax has no "similar" endpoint — fall back to the first page of
        // the same category, dropping the current id.
        return try {
            // Login sits inside the try, so a failed login yields an empty list instead of an
            // exception.
            ensureLogin()
            val resp = PromaxClient.api.getMovies(lang, 1)
            if (!resp.isSuccessful) return emptyList()
            (resp.body()?.data ?: emptyList())
                .filter { m ->
                    val id = if (m.idMovie > 0) m.idMovie else stableId("movie:$lang:${m.imdbId ?: m.idMovie}")
                    id != movieId
                }
                .take(20)
                .map { m ->
                    val imdb = m.imdbId ?: m.idMovie.toString()
                    val id = if (m.idMovie > 0) m.idMovie else stableId("movie:$lang:$imdb")
                    movieKey[id] = lang to imdb
                    movieName[id] = m.name
                    QhdVodItem(
                        ID          = id,
                        Name        = m.name,
                        KeyPicture  = m.image,
                        Year        = m.yearStr,
                        Description = null
                    )
                }
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Promax similar fallback failed: ${e.message}")
            emptyList()
        }
    }

    // ────────────────────────────────────────────────────────────────
    //  Hotel-cms side-effects (cache upload + filter fetch)
    // ────────────────────────────────────────────────────────────────

    @Volatile private var cacheUploaded: Boolean = false

    private suspend fun uploadCacheToHotelCms(rawCats: List<net.galrorel.hoteltv.api.promax.PromaxCategory>) {
        // The flag is set only after a successful upload, so a failed upload is retried on the
        // next channel load. An empty list is never uploaded.
        if (cacheUploaded || rawCats.isEmpty()) return
        val prefs = HotelTvApp.instance.prefs
        if (prefs.hotelCode.isEmpty()) return
        try {
            val json = com.google.gson.Gson().toJson(rawCats)
            val body = json.toRequestBody("application/json".toMediaType())
            val resp = ApiClient.hotelApi.cachePromaxChannels(prefs.hotelCode, body)
            if (resp.isSuccessful) {
                cacheUploaded = true
                android.util.Log.d(TAG, "Uploaded Promax channel cache (${rawCats.size} categories) to CMS")
            } else {
                android.util.Log.w(TAG, "Cache upload HTTP ${resp.code()}")
            }
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Cache upload threw: ${e.message}")
        }
    }

    private suspend fun fetchFilterFromHotelCms(): PromaxFilter? {
        val prefs = HotelTvApp.instance.prefs
        // Without a hotel code there is no filter, and the defaults above apply.
        if (prefs.hotelCode.isEmpty()) return null
        return try {
            val resp = ApiClient.hotelApi.getPromaxChannelFilter(prefs.hotelCode)
            if (resp.isSuccessful) resp.body()?.filter else null
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Filter fetch threw: ${e.message}")
            null
        }
    }

    // ────────────────────────────────────────────────────────────────
    //  SERIES
    // ────────────────────────────────────────────────────────────────
    override suspend fun getSeriesList(): List<SeriesItem> {
        ensureLogin()
        val cfg = PromaxClient.api.getVodConfig()
        if (!cfg.isSuccessful) throw IllegalStateException("Promax vod config HTTP ${cfg.code()}")
        val out = mutableListOf<SeriesItem>()
        // A missing body returns an empty list, not an exception.
        val langs = cfg.body()?.data ?: return out
        langs.forEach { lang ->
            lang.languageData?.filter { it.tabRoute.startsWith("serie/") }?.forEach { tab ->
                // tabRoute shape: "serie/<category>/<filter>" — the second
                // segment is Promax's series category name.
                val serieCategory = tab.tabRoute.removePrefix("serie/").substringBefore("/")
                try {
                    val resp = PromaxClient.api.getSeries(serieCategory, 1)
                    // This skips only the current tab. Other tabs are still loaded.
                    if (!resp.isSuccessful) return@forEach
                    resp.body()?.data?.forEach { s ->
                        val idSerie = s.idSerie ?: return@forEach   // skip rows Promax didn't give us an id for
                        // The id depends only on the category and idSerie, so a series listed
                        // under several tabs of the same category keeps one id. It is also added
                        // once per tab.
                        val id = stableId("series:$serieCategory:$idSerie")
                        seriesKey[id] = serieCategory to idSerie
                        out.add(SeriesItem(
                            id         = id,
                            title      = s.name,
                            poster     = s.image,
                            backdrop   = s.image,
                            description= s.description,
                            category_id = stableId("seriescat:$serieCategory"),
                            category_name = "${lang.languageName} • ${tab.tabName}",
                            total_seasons = 0,    // detail call populates this
                            total_episodes = 0,
                            year       = s.year,
                            rating     = s.rating?.toFloatOrNull()
                        ))
                    }
                } catch (e: Exception) {
                    android.util.Log.w(TAG, "Promax series load for $serieCategory failed: ${e.message}")
                }
            }
        }
        return out
    }

    override suspend fun getSeriesDetails(seriesId: Int): SeriesDetailData? {
        ensureLogin()
        val (cat, idSerie) = seriesKey[seriesId] ?: run {
            android.util.Log.w(TAG, "Unknown series id=$seriesId — refreshing series list")
            getSeriesList()
            seriesKey[seriesId] ?: return null
        }
        val resp = PromaxClient.api.getSeriesDetails(cat, idSerie)
        if (!resp.isSuccessful) return null
        val body = resp.body() ?: return null
        // Cache every season's episodes against the app-visible seasonNumber.
        body.seasons?.forEach { s ->
            val num = s.season.toIntOrNull() ?: 0
            episodeCache[seriesId to num] = s.episodes?.mapIndexed { idx, e ->
                EpisodeData(
                    id          = stableId("ep:$seriesId:$num:${e.episode}:$idx"),
                    title       = e.name,
                    episode_number = e.episode.toIntOrNull() ?: (idx + 1),
                    season_number = num,
                    stream_url  = e.url,    // if Promax already gave us a playable URL, keep it
                    thumbnail   = null,
                    duration    = null
                )
            } ?: emptyList()
        }
        val seasons = body.seasons?.map { s ->
            SeasonData(
                season_number = s.season.toIntOrNull() ?: 0,
                name          = "Season ${s.season}",
                episode_count = s.episodes?.size ?: 0,
                column_id     = s.id
            )
        }
        return SeriesDetailData(
            id          = seriesId,
            title       = idSerie,   // Promax doesn't always give us a nice name
            poster      = null,
            backdrop    = null,
            description = body.description,
            total_seasons = body.seasons?.size ?: 0,
            total_episodes= body.seasons?.sumOf { it.episodes?.size ?: 0 } ?: 0,
            seasons     = seasons
        )
    }

    override suspend fun getEpisodes(seriesId: Int, season: Int): List<EpisodeData> {
        val key = seriesId to season
        // A cached list is returned as is, even if it is empty, and no login happens.
        episodeCache[key]?.let { return it }
        // Not cached → details call populates them all.
        getSeriesDetails(seriesId)
        // If the details call fails or has no such season, the result is empty.
        return episodeCache[key] ?: emptyList()
    }

    /** Returns the IMDb id cached in movieKey by getVodContentPage /
     *  getSimilarMovies, if it looks like one (e.g. "tt…"). */
    override suspend fun lookupImdbId(movieId: Int): String? {
        val s = movieKey[movieId]?.second?.takeIf { it.isNotEmpty() }
        // Keys that came from idMovie, not a real IMDb id, fail the "tt" test and give null.
        return if (s != null && s.startsWith("tt")) s else null
    }

    /** Promax has a native subtitle endpoint. Use the imdbId and try the
     *  language code of the first cached movie category first, then
     *  FR/EN/AR/ES. Returns the subtitles of the first language that has any. */
    override suspend fun getMovieSubtitles(imdbId: String?, title: String?): List<net.galrorel.hoteltv.models.Subtitle> {
        if (imdbId.isNullOrEmpty()) return emptyList()
        ensureLogin()
        val triedLanguages = LinkedHashSet<String>() // dedupe languages
        val out = mutableListOf<net.galrorel.hoteltv.models.Subtitle>()
        val langOrder = buildList {
            // mutableMapOf keeps insertion order, so this is the category of the earliest cached
            // movie. It is uppercased below and used as a language code.
            movieKey.values.firstOrNull()?.first?.let { add(it) }   // first cached movie's category
            add("FR"); add("EN"); add("AR"); add("ES")
        }.map { it.uppercase() }
        for (lang in langOrder) {
            // This skips a language already tried, so a first entry that uppercases to "FR" is not
            // requested twice.
            if (!triedLanguages.add(lang)) continue
            try {
                // Failures are caught per language, so one failing request moves on to the next
                // language.
                val resp = PromaxClient.api.getMovieSubtitles(lang, imdbId)
                if (!resp.isSuccessful) continue
                val data = resp.body()?.data ?: emptyList()
                if (data.isEmpty()) continue
                // A missing id falls back to the 1-based position. The language code is the first
                // two lowercase characters of the name.
                data.forEachIndexed { i, s ->
                    out.add(net.galrorel.hoteltv.models.Subtitle(
                        id       = if (s.id > 0) s.id else (i + 1),
                        language = s.language,
                        languageCode = s.language.lowercase().take(2),
                        url      = s.url,
                        format   = s.format
                    ))
                }
                // Stop at the first language that returned anything.
                return out
            } catch (e: Exception) {
                android.util.Log.w(TAG, "Promax subtitles for $lang failed: ${e.message}")
            }
        }
        // This is reached only when every language failed or returned nothing.
        return emptyList()
    }

    /** Promax stream URLs are played as returned, so no resolution step. */
    override suspend fun resolveStreamUrl(rawUrl: String): String = rawUrl
}
