/*
 * Exposes one private SharedPreferences file as typed properties for the hotel and room binding,
 * guest choices, provider credentials and device identity. Every setter writes through its own
 * edit with apply(), and every getter falls back to a default when the key is absent. macAddress
 * falls back to getDeviceId, which makes an ID once and caches it in the same file. Favorites and
 * watch history are rebuilt from their stored form on every read, and factoryReset clears the file
 * before writing back the room binding.
 */
package net.galrorel.hoteltv.utils

import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface
import java.util.UUID

class PrefsManager(context: Context) {

    /**
     * The file name and MODE_PRIVATE are fixed, so every PrefsManager instance reads and writes
     * the same store.
     */
    private val prefs = context.getSharedPreferences("hotel_tv_prefs", Context.MODE_PRIVATE)
    /**
     * Used only for the content resolver lookup in getDeviceId.
     */
    private val appContext = context.applicationContext

    /**
     * The ?: "" turns a null from getString into an empty string, so callers test emptiness rather
     * than null.
     */
    var hotelCode:  String get() = prefs.getString(KEY_HOTEL_CODE,  "") ?: ""; set(v) = prefs.edit().putString(KEY_HOTEL_CODE,  v).apply()
    var roomNumber: String get() = prefs.getString(KEY_ROOM_NUMBER, "") ?: ""; set(v) = prefs.edit().putString(KEY_ROOM_NUMBER, v).apply()
    var guestName:  String get() = prefs.getString(KEY_GUEST_NAME,  "") ?: ""; set(v) = prefs.edit().putString(KEY_GUEST_NAME,  v).apply()
    /**
     * Defaults to false on a fresh store, but factoryReset sets it back to true after clearing.
     */
    var isSetupComplete: Boolean get() = prefs.getBoolean(KEY_IS_SETUP_COMPLETE, false); set(v) = prefs.edit().putBoolean(KEY_IS_SETUP_COMPLETE, v).apply()

    // Hotel info
    var hotelCity:     String get() = prefs.getString(KEY_HOTEL_CITY,     "") ?: ""; set(v) = prefs.edit().putString(KEY_HOTEL_CITY, v).apply()
    var hotelCountry:  String get() = prefs.getString(KEY_HOTEL_COUNTRY,  "") ?: ""; set(v) = prefs.edit().putString(KEY_HOTEL_COUNTRY, v).apply()
    var hotelTimezone: String get() = prefs.getString(KEY_HOTEL_TIMEZONE, "") ?: ""; set(v) = prefs.edit().putString(KEY_HOTEL_TIMEZONE, v).apply()

    var hotelVideoUrl: String get() = prefs.getString(KEY_HOTEL_VIDEO_URL, "") ?: ""; set(v) = prefs.edit().putString(KEY_HOTEL_VIDEO_URL, v).apply()

    /**
     * clearGuestData removes this key, so the getter then returns "en" again.
     */
    var guestLanguage:      String get() = prefs.getString(KEY_GUEST_LANGUAGE, "en") ?: "en"; set(v) = prefs.edit().putString(KEY_GUEST_LANGUAGE, v).apply()
    var userPickedLanguage: Boolean get() = prefs.getBoolean(KEY_USER_PICKED_LANGUAGE, false); set(v) = prefs.edit().putBoolean(KEY_USER_PICKED_LANGUAGE, v).apply()
    var guestCurrency:      String get() = prefs.getString(KEY_GUEST_CURRENCY, "USD") ?: "USD"; set(v) = prefs.edit().putString(KEY_GUEST_CURRENCY, v).apply()

    var qhdToken: String get() = prefs.getString(KEY_QHD_TOKEN, "") ?: ""; set(v) = prefs.edit().putString(KEY_QHD_TOKEN, v).apply()

    // Active provider: "qhd", "promax", or "dvb"
    var provider: String get() = prefs.getString(KEY_PROVIDER, PROVIDER_QHD) ?: PROVIDER_QHD; set(v) = prefs.edit().putString(KEY_PROVIDER, v).apply()

    // ProMax API base; a blank stored value falls back to the default.
    var promaxApiBase: String
        get() = prefs.getString(KEY_PROMAX_API_BASE, "")?.takeIf { it.isNotBlank() }
            ?: DEFAULT_PROMAX_API_BASE
        set(v) = prefs.edit().putString(KEY_PROMAX_API_BASE, v).apply()

    // ProMax credentials
    var promaxActiveCode:  String get() = prefs.getString(KEY_PROMAX_ACTIVE_CODE,  "") ?: ""; set(v) = prefs.edit().putString(KEY_PROMAX_ACTIVE_CODE,  v).apply()
    var promaxAccessToken:  String get() = prefs.getString(KEY_PROMAX_ACCESS_TOKEN,  "") ?: ""; set(v) = prefs.edit().putString(KEY_PROMAX_ACCESS_TOKEN,  v).apply()
    var promaxRefreshToken: String get() = prefs.getString(KEY_PROMAX_REFRESH_TOKEN, "") ?: ""; set(v) = prefs.edit().putString(KEY_PROMAX_REFRESH_TOKEN, v).apply()
    /**
     * Reads 0 when never set. clearPromaxTokens removes it together with the access and refresh
     * tokens.
     */
    var promaxTokenIssuedAt: Long get() = prefs.getLong(KEY_PROMAX_TOKEN_ISSUED_AT, 0L); set(v) = prefs.edit().putLong(KEY_PROMAX_TOKEN_ISSUED_AT, v).apply()

    // Stored server URL, or null when unset or empty
    val serverUrl: String?
        get() = prefs.getString(KEY_SERVER_URL, null)?.takeIf { it.isNotEmpty() }

    // Last message ID already shown
    var lastShownMessageId: Int get() = prefs.getInt(KEY_LAST_SHOWN_MESSAGE_ID, -1); set(v) = prefs.edit().putInt(KEY_LAST_SHOWN_MESSAGE_ID, v).apply()

    /**
     * Defaults to true, so auto play is on until something stores false.
     */
    var isAutoPlayEnabled: Boolean get() = prefs.getBoolean(KEY_AUTO_PLAY, true); set(v) = prefs.edit().putBoolean(KEY_AUTO_PLAY, v).apply()

    // Stored QHD token, or null when empty
    val token: String? get() = qhdToken.ifEmpty { null }

    /**
     * The three removals share one edit. promaxActiveCode and promaxApiBase are not touched.
     */
    fun clearPromaxTokens() {
        prefs.edit().remove(KEY_PROMAX_ACCESS_TOKEN).remove(KEY_PROMAX_REFRESH_TOKEN).remove(KEY_PROMAX_TOKEN_ISSUED_AT).apply()
    }

    /**
     * serverUrl treats an empty stored value as unset, so saveServerUrl("") makes serverUrl return
     * null.
     */
    fun saveServerUrl(url: String) {
        prefs.edit().putString(KEY_SERVER_URL, url).apply()
    }

    /**
     * Returns the device MAC address (real eth0/wlan0 MAC when accessible, else a
     * stable ANDROID_ID-derived 12-char identifier).
     */
    val macAddress: String get() {
        // Checks only interfaces named eth0 or wlan0, ignoring case. The first one in enumeration
        // order with a non-zero address wins.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val iface = interfaces.nextElement()
                if (iface.name.equals("eth0", ignoreCase = true) ||
                    iface.name.equals("wlan0", ignoreCase = true)) {
                    // Interfaces with no hardware address are skipped. An all-zero address is also
                    // skipped by the check below.
                    val mac = iface.hardwareAddress ?: continue
                    if (mac.any { it.toInt() != 0 }) {
                        // Each of the first six bytes becomes two uppercase hex digits joined by
                        // colons, e.g. bytes 0,26,43,... give "00:1A:2B:...".
                        return mac.take(6).joinToString(":") { "%02X".format(it) }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the enumeration is printed and ignored, so control falls through
            // to the device-ID fallback.
            e.printStackTrace()
        }

        // Fallback: stable 12-char identifier from the device ID
        val id = getDeviceId()
        // Example: ID "a1b2c3" is kept whole, padded to "a1b2c3000000", chunked to
        // "a1:b2:c3:00:00:00" and uppercased to "A1:B2:C3:00:00:00". A longer ID is cut to its
        // first 12 letters and digits.
        return id.filter { it.isLetterOrDigit() }
            .padEnd(12, '0').take(12)
            .chunked(2).joinToString(":")
            .uppercase()
    }

    /**
     * Stable per-install device identifier. Uses Android ID, but falls back
     * to a randomly generated UUID if Android ID is null/empty or the known
     * shared value. Cached in prefs.
     */
    fun getDeviceId(): String {
        val cached = prefs.getString(KEY_DEVICE_ID, null)
        // A cached value is returned first, so repeated calls agree. An empty cached string counts
        // as missing.
        if (!cached.isNullOrEmpty()) return cached

        val androidId = Settings.Secure.getString(
            appContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // A null, empty or that one excluded Android ID leads to a random ID instead.
        val id = if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c") {
            androidId
        } else {
            // The UUID loses its hyphens, leaving 32 hex characters. The first 12 are kept and
            // uppercased.
            UUID.randomUUID().toString().replace("-", "").take(12).uppercase()
        }

        // Persisting the ID keeps a random one stable only until the store is cleared.
        // factoryReset removes this key, so the next call may produce a different random ID.
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }


    fun addToFavorites(channelId: Int) {
        // This is a read, modify and write cycle. Because the collection is a Set, adding an
        // existing ID changes nothing.
        val favorites = getFavorites().toMutableSet()
        favorites.add(channelId)
        // The IDs are stored as a string set, and a fresh set is built each time instead of
        // changing the one returned by getStringSet.
        prefs.edit().putStringSet(KEY_FAVORITES, favorites.map { it.toString() }.toSet()).apply()
    }

    fun removeFromFavorites(channelId: Int) {
        val favorites = getFavorites().toMutableSet()
        favorites.remove(channelId)
        prefs.edit().putStringSet(KEY_FAVORITES, favorites.map { it.toString() }.toSet()).apply()
    }

    /**
     * Entries that do not parse as Int are silently dropped.
     */
    fun getFavorites(): Set<Int> =
        prefs.getStringSet(KEY_FAVORITES, emptySet())?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()


    fun addToWatchHistory(contentId: Int) {
        val history = getWatchHistory().toMutableList()
        // This removes the value, not an index, so a repeat view moves to the front: [5,3,9] plus
        // 3 gives [3,5,9].
        history.remove(contentId)
        history.add(0, contentId)
        // At most one entry is added per call, so one removal keeps the list at 50 entries or
        // fewer.
        if (history.size > 50) history.removeAt(history.size - 1)
        prefs.edit().putString(KEY_WATCH_HISTORY, history.joinToString(",")).apply()
    }

    fun getWatchHistory(): List<Int> {
        val raw = prefs.getString(KEY_WATCH_HISTORY, "") ?: ""
        // An empty string gives an empty list directly, because splitting it would yield [""].
        // Other unparseable parts are dropped.
        return if (raw.isEmpty()) emptyList() else raw.split(",").mapNotNull { it.toIntOrNull() }
    }


    /**
     * Only guest-specific keys are removed. The hotel binding, provider credentials, server URL
     * and device ID stay.
     */
    fun clearGuestData() {
        prefs.edit()
            .remove(KEY_GUEST_NAME)
            .remove(KEY_FAVORITES)
            .remove(KEY_WATCH_HISTORY)
            .remove(KEY_GUEST_LANGUAGE)
            .remove(KEY_GUEST_CURRENCY)
            .remove(KEY_USER_PICKED_LANGUAGE)
            .apply()
    }

    /**
     * Wipe everything except the bound hotel code and room number, and keep
     * setup marked as complete.
     */
    fun factoryReset() {
        // The values are captured before clearing, because the getters read from the store.
        val saved = Pair(hotelCode, roomNumber)
        // This clears every key, including tokens, provider, server URL, message ID and device ID.
        // The setters below then write the saved pair and the setup flag back.
        prefs.edit().clear().apply()
        hotelCode = saved.first
        roomNumber = saved.second
        isSetupComplete = true
    }

    companion object {
        private const val KEY_HOTEL_CODE          = "hotel_code"
        private const val KEY_ROOM_NUMBER         = "room_number"
        private const val KEY_GUEST_NAME          = "guest_name"
        private const val KEY_IS_SETUP_COMPLETE   = "setup_complete"
        private const val KEY_HOTEL_CITY          = "hotel_city"
        private const val KEY_HOTEL_COUNTRY       = "hotel_country"
        private const val KEY_HOTEL_TIMEZONE      = "hotel_timezone"
        private const val KEY_HOTEL_VIDEO_URL     = "hotel_video_url"

        private const val KEY_FAVORITES           = "favorites"
        private const val KEY_WATCH_HISTORY       = "watch_history"
        private const val KEY_GUEST_LANGUAGE      = "guest_language"
        private const val KEY_USER_PICKED_LANGUAGE = "user_picked_language"
        private const val KEY_GUEST_CURRENCY      = "guest_currency"

        private const val KEY_QHD_TOKEN             = "qhd_token"
        private const val KEY_SERVER_URL            = "server_url"
        private const val KEY_LAST_SHOWN_MESSAGE_ID = "last_shown_message_id"
        private const val KEY_AUTO_PLAY             = "auto_play"
        private const val KEY_PROVIDER                = "provider"
        private const val KEY_PROMAX_API_BASE         = "promax_api_base"
        private const val KEY_PROMAX_ACTIVE_CODE    = "promax_active_code"
        private const val KEY_PROMAX_ACCESS_TOKEN    = "promax_access_token"
        private const val KEY_PROMAX_REFRESH_TOKEN   = "promax_refresh_token"
        private const val KEY_PROMAX_TOKEN_ISSUED_AT = "promax_token_issued_at"

        /**
         * Unlike the keys, these are public, so callers can compare them with provider.
         */
        const val PROVIDER_QHD    = "qhd"
        const val PROVIDER_PROMAX = "promax"
        const val PROVIDER_DVB    = "dvb"

        // Default ProMax API base
        const val DEFAULT_PROMAX_API_BASE = "https://rest.ovh/api/v2/orc-s1000-2000/"

        private const val KEY_DEVICE_ID = "device_id"
    }
}
