/*
 * Gson-mapped EPG reply; result defaults to 0 and listings to null when absent.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

data class EpgResponse(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("epg_listings") val listings: List<PromaxEpgListing>? = null
)
