/*
 * Looks up a TMDB backdrop, first by IMDb id and then by title search, and returns a w780 URL from
 * the first hit or null.
 */
package net.galrorel.hoteltv.ui.vod

import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

/** Resolve a TMDB backdrop (horizontal image). Tries IMDB ID first, then title search. */
internal fun fetchBackdropUrl(imdbId: String?, title: String): String? {
    val tmdbKey = "YOUR_TMDB_API_KEY"
    // Try IMDB ID first
    if (!imdbId.isNullOrEmpty() && imdbId != "N/A") {
        val findUrl = "https://api.themoviedb.org/3/find/$imdbId?api_key=$tmdbKey&external_source=imdb_id"
        // Blocks on the network; read and parse errors reach the caller.
        val json = JSONObject(URL(findUrl).readText())
        val movies = json.optJSONArray("movie_results")
        if (movies != null && movies.length() > 0) {
            val bd = movies.getJSONObject(0).optString("backdrop_path", "")
            // A JSON null comes back as "null", so it counts as missing and falls through to the
            // title search.
            if (bd.isNotEmpty() && bd != "null") return "https://image.tmdb.org/t/p/w780$bd"
        }
    }
    // Fallback: title search
    val searchUrl = "https://api.themoviedb.org/3/search/movie?api_key=$tmdbKey&query=${URLEncoder.encode(title, "UTF-8")}"
    val json = JSONObject(URL(searchUrl).readText())
    val results = json.optJSONArray("results")
    if (results != null && results.length() > 0) {
        val bd = results.getJSONObject(0).optString("backdrop_path", "")
        if (bd.isNotEmpty() && bd != "null") return "https://image.tmdb.org/t/p/w780$bd"
    }
    // Reached when neither lookup yields a backdrop path.
    return null
}
