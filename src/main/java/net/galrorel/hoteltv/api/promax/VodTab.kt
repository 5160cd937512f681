/*
 * Gson model for one VOD tab: its display name, route and page count.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * tabNbPages falls back to one page when the key is missing.
 */
data class VodTab(
    @SerializedName("tab_name")     val tabName: String = "",
    @SerializedName("tab_route")    val tabRoute: String = "",
    @SerializedName("tab_nb_pages") val tabNbPages: Int = 1
)
