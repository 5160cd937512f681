/*
 * Looks up this movie on TMDB by its IMDb id, then fetches the first page of similar titles for
 * the first match and appends up to 20 of them to the caller's list. Network and JSON errors
 * propagate to the caller.
 */
package net.galrorel.hoteltv.ui.vod

import java.net.URL

import org.json.JSONObject

suspend fun MovieDetailActivity.loadSimilarMovies(similarItems: MutableList<MovieDetailActivity.SimilarMovie>) {
    val tmdbKey = "YOUR_TMDB_API_KEY"
    val findUrl = "https://api.themoviedb.org/3/find/${omdbImdbId}?api_key=$tmdbKey&external_source=imdb_id"
    val findBody = URL(findUrl).readText()
    val movieResults = JSONObject(findBody).optJSONArray("movie_results")
    // Only the first find match is used; an absent or empty array leaves similarItems untouched.
    if (movieResults != null && movieResults.length() > 0) {
        val tmdbId = movieResults.getJSONObject(0).optInt("id")
        val similarUrl = "https://api.themoviedb.org/3/movie/${tmdbId}/similar?api_key=$tmdbKey&page=1"
        val simBody = URL(similarUrl).readText()
        val results = JSONObject(simBody).optJSONArray("results")
        if (results != null) {
            // At most 20 entries are read, and fewer are added when titles are skipped.
            for (j in 0 until minOf(results.length(), 20)) {
                val r = results.getJSONObject(j)
                val title = r.optString("title", "")
                val poster = r.optString("poster_path", "")
                val movieTmdbId = r.optInt("id")
                // Skips results with no title and any whose title equals this movie's own title.
                if (title.isNotEmpty() && title != movieTitle) {
                    // A missing poster_path or the literal string "null" gives no URL; otherwise
                    // "/abc.jpg" becomes the w342 image URL ending in "/abc.jpg".
                    val posterUrl = if (poster.isNotEmpty() && poster != "null")
                        "https://image.tmdb.org/t/p/w342$poster" else null
                    similarItems.add(MovieDetailActivity.SimilarMovie(movieTmdbId, title, posterUrl))
                }
            }
        }
    }
}
