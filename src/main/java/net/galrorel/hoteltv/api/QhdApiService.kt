/*
 * Declares the Retrofit suspend calls the app makes to a PHP panel, with one method per script
 * and, for hotel_api.php, one per action value. Login posts form fields, either credentials plus
 * MAC or the MAC alone. The hotel_api.php calls authenticate with a key query parameter, and every
 * other script except epg.php takes a caller-supplied token. Every method returns a retrofit2
 * Response, so callers must check the status and a possibly null body themselves.
 */
package net.galrorel.hoteltv.api

import net.galrorel.hoteltv.models.EpgChannelData
import net.galrorel.hoteltv.models.OpenSubtitlesResponse
import net.galrorel.hoteltv.models.Server
import net.galrorel.hoteltv.models.SkipEventResponse
import net.galrorel.hoteltv.models.SkipTimingResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The hotel_api.php methods put their defaulted action and key parameters first, so their required
 * arguments must be passed by name, e.g. getHotelToken(mac = m). A positional getHotelToken(m)
 * would bind m to action and fail to compile because mac is missing.
 */
interface QhdApiService {
    
    // ==================== نظام تسجيل الدخول (login.php) ====================
    
    @FormUrlEncoded
    @POST("login.php")
    suspend fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("mac") mac: String
    ): Response<QhdLoginResponse>

    // تسجيل دخول تلقائي (بدون يوزر/باسوورد فقط MAC)
    @FormUrlEncoded
    @POST("login.php")
    suspend fun loginWithMac(
        @Field("mac") mac: String
    ): Response<QhdLoginResponse>

    // ==================== نظام الفندق (hotel_api.php) ====================
    
    @GET("hotel_api.php")
    suspend fun getHotelToken(
        @Query("action") action: String = "get_token",
        @Query("key") key: String = "YOUR_HOTEL_API_KEY",
        @Query("mac") mac: String
    ): Response<QhdLoginResponse>

    @GET("hotel_api.php")
    suspend fun getChannelCategories(
        @Query("action") action: String = "channels_by_categories",
        @Query("key") key: String = "YOUR_HOTEL_API_KEY",
        @Query("cats") cats: String? = null
    ): Response<List<QhdChannelCategory>>

    @GET("hotel_api.php")
    suspend fun getVodCategories(
        @Query("action") action: String = "vod_categories",
        @Query("key") key: String = "YOUR_HOTEL_API_KEY"
    ): Response<QhdVodCategoriesResponse>

    /**
     * Decodes into the same response type as getVodCategories and differs from it only in the
     * action value and the required catid.
     */
    @GET("hotel_api.php")
    suspend fun getVodSubcategories(
        @Query("action") action: String = "vod_subcategories",
        @Query("key") key: String = "YOUR_HOTEL_API_KEY",
        @Query("catid") catId: Int
    ): Response<QhdVodCategoriesResponse>

    /**
     * Unlike the category calls, the body here decodes as a bare JSON list of items for the given
     * catid.
     */
    @GET("hotel_api.php")
    suspend fun getVodContent(
        @Query("action") action: String = "vod_content",
        @Query("key") key: String = "YOUR_HOTEL_API_KEY",
        @Query("catid") catId: Int
    ): Response<List<QhdVodItem>>

    @GET("hotel_api.php")
    suspend fun getMovieDetails(
        @Query("action") action: String = "vod_movie",
        @Query("key") key: String = "YOUR_HOTEL_API_KEY",
        @Query("movid") movieId: Int
    ): Response<QhdMovieDetails>

    /**
     * Served by its own script, authenticated with a token rather than the hotel key, and decoded
     * into the same shape as search.
     */
    @GET("actor_movies.php")
    suspend fun getActorMovies(
        @Query("token") token: String,
        @Query("actor") actorName: String
    ): Response<QhdSearchResponse>

    // ==================== نظام تتبع المشاهدة ====================
    
    @FormUrlEncoded
    @POST("track.php")
    suspend fun trackWatchProgress(
        @Field("token") token: String,
        @Field("content_id") contentId: Int,
        @Field("type") type: String,
        @Field("position") position: Long,
        @Field("duration") duration: Long
    ): Response<Unit>

    // ==================== نظام الترجمة ====================

    @GET("getSubtitles.php")
    suspend fun getSubtitles(
        @Query("token") token: String,
        @Query("imdb_id") imdbId: String? = null,
        @Query("title") title: String? = null,
        @Query("lang") language: String? = null
    ): Response<QhdSubtitlesResponse>

    /**
     * Like getSubtitles but without a language filter, and decoded into a different model; a null
     * imdb_id or title is left out of the query.
     */
    @GET("opensubtitles.php")
    suspend fun getOpenSubtitles(
        @Query("token") token: String,
        @Query("imdb_id") imdbId: String? = null,
        @Query("title") title: String? = null
    ): Response<OpenSubtitlesResponse>

    // ==================== البحث والمسلسلات ====================

    @GET("search.php")
    suspend fun search(
        @Query("token") token: String,
        @Query("q") query: String,
        @Query("type") type: String? = null
    ): Response<QhdSearchResponse>

    /**
     * getSerial.php serves three calls that differ only in which parameters are sent: category_id
     * (optional here, so a request with only the token is also possible), id, or series_id with
     * season. Each is decoded into its own response type.
     */
    @GET("getSerial.php")
    suspend fun getSeriesList(
        @Query("token") token: String,
        @Query("category_id") categoryId: Int? = null
    ): Response<SeriesListResponse>

    @GET("getSerial.php")
    suspend fun getSeriesDetail(
        @Query("token") token: String,
        @Query("id") seriesId: Int
    ): Response<SeriesDetailResponse>

    @GET("getSerial.php")
    // getSeasonEpisodes uses getSerial.php with series_id and season params
    suspend fun getSeasonEpisodes(
        @Query("token") token: String,
        @Query("series_id") seriesId: Int,
        @Query("season") season: Int
    ): Response<EpisodesResponse>

    // ==================== الأفلام (getVOD.php) ====================

    @GET("getVOD.php")
    suspend fun getVodDetail(
        @Query("movid") movieId: Int,
        @Query("token") token: String
    ): Response<QhdNativeMovieDetail>

    // ==================== الخوادم ====================

    @GET("servers.php")
    suspend fun getServers(
        @Query("token") token: String
    ): Response<List<Server>>

    // ==================== توقيت التخطي (مقدمة/نهاية) ====================

    @GET("skip_timing.php")
    suspend fun getSkipTiming(
        @Query("token") token: String,
        @Query("series_id") seriesId: Int
    ): Response<SkipTimingResponse>

    /**
     * Positions and durations here are whole Int seconds, unlike trackWatchProgress, which posts
     * Long values. event_type is free text, so the panel decides which values it accepts.
     */
    @FormUrlEncoded
    @POST("skip_event.php")
    suspend fun reportSkipEvent(
        @Field("token") token: String,
        @Field("series_id") seriesId: Int,
        @Field("episode_id") episodeId: Int,
        @Field("position_sec") positionSec: Int,
        @Field("duration_sec") durationSec: Int,
        @Field("event_type") eventType: String
    ): Response<SkipEventResponse>

    // ==================== EPG — جدول البرامج (للبث المباشر) ====================

    @GET("epg.php")
    suspend fun getEpg(
        @Query("chid") channelId: Int,
        @Query("fixed_titles") fixedTitles: Int = 1,
        @Query("date") date: String? = null
    ): Response<EpgChannelData>

    /**
     * Same endpoint as getEpg, keyed by cat instead of chid and decoded as a list. Neither EPG
     * call sends a token; without a date (yyyy-MM-dd) the panel serves today.
     */
    @GET("epg.php")
    suspend fun getEpgByCategory(
        @Query("cat") categoryId: Int,
        @Query("fixed_titles") fixedTitles: Int = 1,
        @Query("date") date: String? = null
    ): Response<List<EpgChannelData>>
}
