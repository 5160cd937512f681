/*
 * Retrofit interface declaring the Promax endpoints as suspend calls returning the raw Response,
 * so callers check the HTTP status and body themselves. Three POSTs trade device credentials for
 * an AuthResponse; the others fetch live TV, EPG and VOD data, VOD routes taking a language path
 * segment.
 */
package net.galrorel.hoteltv.api.promax

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PromaxApiService {

    @POST("checkMacAddr")
    suspend fun checkMacAddr(@Body body: MacAddrRequest): Response<AuthResponse>

    @POST("checkActiveCode")
    suspend fun checkActiveCode(@Body body: ActiveCodeRequest): Response<AuthResponse>

    @POST("refreshToken")
    suspend fun refreshToken(@Body body: RefreshTokenRequest): Response<AuthResponse>

    /**
     * When no body is passed, the EmptyBody object is serialized as the POST body.
     */
    @POST("liveTv")
    suspend fun getLiveTv(@Body body: EmptyBody = EmptyBody): Response<LiveTvResponse>

    @GET("epg")
    suspend fun getEpg(@Query("channel_id") channelId: String): Response<EpgResponse>

    @POST("vod")
    suspend fun getVodConfig(@Body body: EmptyBody = EmptyBody): Response<VodConfigResponse>

    /**
     * Defaults send page=1, genre=all and sortBy=year, so a bare call asks for the first page.
     */
    @GET("vod/movie/{lang}")
    suspend fun getMovies(
        @Path("lang") language: String,
        @Query("page") page: Int = 1,
        @Query("genre") genre: String = "all",
        @Query("sortBy") sortBy: String = "year"
    ): Response<MoviesListResponse>

    /**
     * Language "en" with id "tt1" requests vod/movie/en/info?id=tt1.
     */
    @GET("vod/movie/{lang}/info")
    suspend fun getMovieDetails(
        @Path("lang") language: String,
        @Query("id") imdbId: String
    ): Response<MovieDetailResponse>

    @GET("vod/serie/{lang}")
    suspend fun getSeries(
        @Path("lang") language: String,
        @Query("page") page: Int = 1,
        @Query("genre") genre: String = "all",
        @Query("sortBy") sortBy: String = "year"
    ): Response<SeriesListResponse>

    @GET("vod/serie/{lang}/info")
    suspend fun getSeriesDetails(
        @Path("lang") language: String,
        @Query("id") seriesId: String
    ): Response<SeriesDetailResponse>

    @GET("vod/movie/{lang}/sub")
    suspend fun getMovieSubtitles(
        @Path("lang") language: String,
        @Query("id") movieId: String
    ): Response<SubtitlesResponse>
}
