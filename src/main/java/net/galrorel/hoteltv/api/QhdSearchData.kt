/*
 * Search result payload; movies stays null when the "movies" key is absent.
 */
package net.galrorel.hoteltv.api

import com.google.gson.annotations.SerializedName

data class QhdSearchData(
    @SerializedName("movies") val movies: List<QhdSearchItem>? = null
)
