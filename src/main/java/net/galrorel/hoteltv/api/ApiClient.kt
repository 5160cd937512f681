package net.galrorel.hoteltv.api

import com.google.gson.GsonBuilder
import net.galrorel.hoteltv.HotelTvApp
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit services of the hotel CMS and of the Q-HD IPTV panel, and the Q-HD helpers
 * (token, stream and image URLs).
 */
object ApiClient {

    /**
     * The CMS and the Q-HD panel each get their own Retrofit instance, and both share the one
     * OkHttp client.
     */
    const val CMS_BASE_URL = "https://hotelcms.example/api/"
    const val QHD_BASE_URL = "https://qhd.example/"

    /**
     * Built on first use. Both services use this client, so they share its timeouts and connection
     * pool.
     */
    private val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build()
    }

    /**
     * Lenient Gson accepts loosely formed JSON from the servers instead of failing the call.
     */
    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttp)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
        .build()

    val hotelApi: HotelApiService by lazy { retrofit(CMS_BASE_URL).create(HotelApiService::class.java) }

    val qhdApi: QhdApiService by lazy { retrofit(QHD_BASE_URL).create(QhdApiService::class.java) }

    /**
     * The Q-HD token: the stored one, else a new one from login.php for this box's MAC
     * (stored for the next calls). Null when the panel refuses the box or can't be reached.
     */
    suspend fun getQhdToken(): String? {
        val prefs = HotelTvApp.instance.prefs
        prefs.token?.let { return it }
        return try {
            val response = qhdApi.loginWithMac(prefs.macAddress)
            // A token is kept only from a successful response that has a non-empty token. A body
            // on an error status is ignored.
            val token = response.body()?.token?.takeIf { response.isSuccessful && it.isNotEmpty() }
            if (token != null) prefs.qhdToken = token
            token
        } catch (e: Exception) {
            null
        }
    }

    /** A stream path of the panel as a full URL; full URLs are kept as they are. */
    fun getStreamUrl(url: String): String = when {
        // Leading slashes are trimmed because the base ends with "/". For example, "live/1.m3u8"
        // and "/live/1.m3u8" both become QHD_BASE_URL + "live/1.m3u8".
        url.startsWith("http://") || url.startsWith("https://") -> url
        else -> QHD_BASE_URL + url.trimStart('/')
    }

    /** An image path of the panel as a full URL; null and blank stay null. */
    fun fixImageUrl(url: String?): String? = when {
        url.isNullOrBlank() -> null
        url.startsWith("http://") || url.startsWith("https://") -> url
        else -> QHD_BASE_URL + url.trimStart('/')
    }
}
