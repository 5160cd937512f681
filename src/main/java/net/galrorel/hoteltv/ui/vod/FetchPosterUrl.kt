package net.galrorel.hoteltv.ui.vod

import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

/** Resolve a TMDB poster for a movie title. */
internal fun fetchPosterUrl(title: String): String? {
    val tmdbKey = "YOUR_TMDB_API_KEY"
    // A trailing four-digit year is stripped before searching, e.g. "Heat 1995" becomes "Heat"; a
    // title that is only digits, e.g. "1917", is kept.
    val clean = title.replace(Regex("\\s\\d{4}$"), "").trim()
    val url = "https://api.themoviedb.org/3/search/movie?api_key=$tmdbKey&query=${URLEncoder.encode(clean, "UTF-8")}"
    val json = JSONObject(URL(url).readText())
    val results = json.optJSONArray("results")
    if (results != null && results.length() > 0) {
        val path = results.getJSONObject(0).optString("poster_path", "")
        // A JSON null can come back as the text "null".
        if (path.isNotEmpty() && path != "null") return "https://image.tmdb.org/t/p/w342$path"
    }
    return null
}
