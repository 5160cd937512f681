package net.galrorel.hoteltv.api.promax

import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.utils.PrefsManager
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton Promax REST client (Retrofit + OkHttp).
 *
 * Recovery from token expiry is transparent:
 *
 *   1. 401 from any non-auth endpoint → call refreshToken()
 *   2. If that fails → re-login with the stored activeCode if
 *      present, then checkMacAddr.
 *   3. The original request is retried once.
 */
object PromaxClient {

    private const val TAG = "PromaxClient"

    private val prefs: PrefsManager get() = HotelTvApp.instance.prefs

    @Volatile private var cachedRetrofit: Retrofit? = null
    @Volatile private var cachedBaseUrl: String = ""

    private val authMutex = Mutex()

    // The auth calls get their own dispatcher: requests waiting on authMutex in the interceptor
    // hold the API client's per-host slots, so a refresh queued behind them would never run.
    private val authDispatcher = Dispatcher()

    /**
     * Attaches the current access token AND, on any non-auth endpoint
     * that returns 401, recovers transparently:
     *   - Try `refreshToken` with the stored refresh_token.
     *   - If that fails, re-run the full login flow (activeCode → checkMacAddr).
     *   - Retry the original request once with the fresh token.
     * Concurrent 401s are serialized via [authMutex] so a single burst
     * doesn't fire many login calls.
     */
    private val authInterceptor: Interceptor = Interceptor { chain ->
        val original = chain.request()
        // Auth endpoints are exempt from automatic Bearer injection + 401 retry.
        val path = original.url.encodedPath
        // Every endpoint called while authMutex is held must stay in this list. Otherwise a 401
        // there would re-enter reauthBlocking, and the non-reentrant Mutex would deadlock.
        val isAuthExempt = path.endsWith("/checkMacAddr") ||
                path.endsWith("/checkActiveCode") ||
                path.endsWith("/refreshToken")

        // With an empty token no Authorization header is added. A 401 on that request still
        // triggers recovery.
        val token = prefs.promaxAccessToken
        val req = if (token.isNotEmpty() && !isAuthExempt)
            original.newBuilder().header("Authorization", "Bearer $token").build()
        else original

        val resp = chain.proceed(req)

        if (resp.code == 401 && !isAuthExempt) {
            // The 401 body is closed before proceeding again so its connection is released.
            resp.close()
            // This blocks the OkHttp call thread until recovery finishes. Queued 401s wait here
            // one at a time.
            val refreshed = runBlocking { reauthBlocking() }
            if (refreshed) {
                val newToken = prefs.promaxAccessToken
                // This is built from original, not req, so only the fresh token is sent.
                val retried = original.newBuilder()
                    .header("Authorization", "Bearer $newToken").build()
                // The retried response is returned as-is, even if it is another 401. There is at
                // most one recovery per request.
                return@Interceptor chain.proceed(retried)
            }
            // Reauth failed → resend the original request without a token.
            return@Interceptor chain.proceed(original)
        }
        resp
    }

    val api: PromaxApiService get() = retrofit().create(PromaxApiService::class.java)

    private val authApi: PromaxApiService get() = retrofit().let { r ->
        val client = (r.callFactory() as OkHttpClient).newBuilder().dispatcher(authDispatcher).build()
        r.newBuilder().client(client).build().create(PromaxApiService::class.java)
    }

    private fun retrofit(): Retrofit {
        val currentBase = prefs.promaxApiBase
        // The client is rebuilt whenever promaxApiBase differs from the URL it was built with.
        cachedRetrofit?.let { if (currentBase == cachedBaseUrl) return it }
        return build(currentBase).also {
            cachedRetrofit = it
            cachedBaseUrl = currentBase
        }
    }

    private fun build(baseUrl: String): Retrofit {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // authInterceptor runs before logging, so every proceed call is logged, including the
        // retry after reauth.
        val okhttp = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        // Retrofit rejects a base URL without a trailing slash, so ".../api" becomes ".../api/".
        val normalisedBase = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return Retrofit.Builder()
            .baseUrl(normalisedBase)
            .client(okhttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Refresh-or-relogin. Internal entry point used by the OkHttp
     * interceptor on 401. Holds [authMutex] to serialize concurrent 401s
     * (we don't want to fire many simultaneous logins when one token expires).
     *
     * Order of recovery:
     *   1. refresh_token endpoint
     *   2. full login sequence (activeCode, then checkMacAddr)
     *
     * Returns true if either refreshToken or a re-login succeeded.
     */
    private suspend fun reauthBlocking(): Boolean = authMutex.withLock {
        // Another concurrent caller may have already restored a token
        // (issued < 30 s ago) while we were queued on the mutex.
        if (prefs.promaxAccessToken.isNotEmpty() &&
            (System.currentTimeMillis() - prefs.promaxTokenIssuedAt) < 30_000L
        ) return@withLock true

        val refresh = prefs.promaxRefreshToken
        if (refresh.isNotEmpty()) {
            try {
                val r = authApi.refreshToken(RefreshTokenRequest(refresh))
                // Both an HTTP 2xx and a successful body are required. Anything else falls through
                // to full login.
                if (r.isSuccessful && r.body()?.isSuccess == true) {
                    r.body()?.let(::storeTokens)
                    return@withLock true
                }
                Log.w(TAG, "refreshToken failed: ${r.code()} ${r.body()?.msg}")
            } catch (e: Exception) {
                Log.w(TAG, "refreshToken threw: ${e.message}")
            }
        }

        // Fall through to a full re-login under the already-held mutex.
        return@withLock loginInternal()
    }

    /**
     * Acquires the mutex, then runs the full login sequence:
     *
     *   1. If `activeCode` is non-empty: try checkActiveCode first.
     *   2. Try checkMacAddr.
     *   3. On success, stores the access+refresh tokens.
     */
    suspend fun login(): Boolean = authMutex.withLock { loginInternal() }

    /**
     * The caller must already hold authMutex. Calling login() from here would deadlock because
     * Mutex is not reentrant.
     */
    private suspend fun loginInternal(): Boolean {
        // The same lowercased MAC is sent to both endpoints.
        val mac = prefs.macAddress.lowercase()
        val activeCode = prefs.promaxActiveCode
        Log.d(TAG, "Promax login: mac=$mac activeCodePresent=${activeCode.isNotEmpty()}")

        // This flag only changes the final log. checkMacAddr is still attempted either way.
        var sawAccountExists = false
        if (activeCode.isNotEmpty()) {
            try {
                val r = authApi.checkActiveCode(
                    ActiveCodeRequest(activeCode = activeCode, macAddress = mac)
                )
                val body = r.body()
                if (r.isSuccessful && body?.isSuccess == true) {
                    storeTokens(body)
                    return true
                }
                // Promax tells us "Account Exists" when the code is
                // already burned by a *different* MAC than ours. No
                // amount of retry recovers that — the CMS has to issue
                // a fresh code for us.
                if (body?.msg?.contains("Account Exists", ignoreCase = true) == true) {
                    sawAccountExists = true
                }
                Log.w(TAG, "checkActiveCode failed: HTTP=${r.code()} msg=${body?.msg}")
            } catch (e: Exception) {
                Log.w(TAG, "checkActiveCode threw: ${e.message}")
            }
        }

        try {
            val r = authApi.checkMacAddr(MacAddrRequest(macAddress = mac))
            val body = r.body()
            if (r.isSuccessful && body?.isSuccess == true) {
                storeTokens(body)
                return true
            }
            Log.w(TAG, "checkMacAddr failed: HTTP=${r.code()} msg=${body?.msg}")
        } catch (e: Exception) {
            Log.w(TAG, "checkMacAddr threw: ${e.message}")
        }

        if (sawAccountExists) {
            Log.e(
                TAG,
                "Promax auth dead-end: active code is bound to a different MAC " +
                "than this device ($mac). Issue a fresh active code in the hotel CMS for this room/guest."
            )
        }
        return false
    }

    private fun storeTokens(body: AuthResponse) {
        // Skip null-valued fields so a sparse response doesn't wipe out
        // previously-stored tokens.
        body.accessToken?.let  { prefs.promaxAccessToken  = it }
        body.refreshToken?.let { prefs.promaxRefreshToken = it }
        // The timestamp is updated even when both tokens are null. It opens the 30 s window in
        // which queued reauth callers return true without a network call.
        prefs.promaxTokenIssuedAt = System.currentTimeMillis()
        Log.d(TAG, "Promax tokens stored. user=${body.username} pack=${body.pack} expire=${body.expireDate}")
    }

    /** Drop persisted credentials and the cached client so it is rebuilt on next use. */
    fun reset() {
        prefs.clearPromaxTokens()
        // Clearing the cache forces a rebuild on the next api access. Combined with cleared
        // tokens, the next request goes out without a Bearer header.
        cachedRetrofit = null
        cachedBaseUrl = ""
    }
}
