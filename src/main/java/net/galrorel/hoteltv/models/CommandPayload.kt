/*
 * Carries one room command as an action name, optional message and four clearing or reset flags
 * that Gson reads from snake_case JSON keys.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class CommandPayload(
    val action: String?,
    @SerializedName("clear_cache") val clearCache: Boolean = false,
    @SerializedName("clear_favorites") val clearFavorites: Boolean = false,
    @SerializedName("clear_watch_history") val clearWatchHistory: Boolean = false,
    @SerializedName("reset_settings") val resetSettings: Boolean = false,
    val message: String? = null
)
