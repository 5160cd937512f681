/*
 * Shows a movie's detail screen. It first paints the title, year, plot and poster passed in the
 * intent, then fills in catalogue details, the native stream URL, an IMDb id, OMDb facts and cast,
 * a TMDB backdrop and trailer, actor photos and a row of similar titles. The onCreate coroutine
 * runs the OMDb step, the backdrop, the trailer start and the similar row in that order.
 * loadMovieDetails, fetchTrailerFromTmdb and each actor photo run in coroutines of their own on
 * lifecycleScope. Network and JSON work moves to Dispatchers.IO, and results come back to views
 * and fields on the main thread.
 */
package net.galrorel.hoteltv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdVodItem
import net.galrorel.hoteltv.databinding.ActivityMovieDetailBinding
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.utils.PrefsManager
import org.json.JSONObject

class MovieDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMovieDetailBinding
    /**
     * Stays 0 when the intent has no movie_id extra, and is also 0 for TMDB titles opened from the
     * similar row.
     */
    internal var movieId = 0
    internal var movieTitle = ""
    /**
     * Stays null until the native detail call returns a non-empty stream URL; launchPlayer passes
     * it on as it is.
     */
    internal var streamUrl: String? = null
    /**
     * Reads binding on every access, so it must not be touched before onCreate inflates the
     * binding, or the lateinit throws.
     */
    internal val loadingOverlay get() = binding.loadingOverlay
    /**
     * The OMDb fields stay empty until fetchOmdbDetails gets a response marked True.
     * showOmdbDetails writes most of them to views as they stand, empty or not.
     */
    private var omdbTitle = ""
    private var omdbYear = ""
    private var omdbRated = ""
    private var omdbRuntime = ""
    private var omdbGenre = ""
    private var omdbDirector = ""
    private var omdbActors = ""
    private var omdbPlot = ""
    private var omdbImdbRating = ""
    /**
     * Written by both loadMovieDetails and fetchOmdbDetails, which run concurrently, so it holds
     * whichever value was stored last. The backdrop lookup, the trailer, the similar row and the
     * player read it.
     */
    internal var omdbImdbId = ""
    private var omdbPoster = ""

    /** Runtime-loaded actor photos cache: actor name -> photo URL */
    private val actorPhotoCache = mutableMapOf<String, String?>()

    /** A title on TMDB's similar list; it has no id in the catalogue. */
    data class SimilarMovie(val id: Int, val title: String, val posterUrl: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These extras are the ones openMovie writes, so a detail screen opened from the similar
        // row reads the same keys.
        movieId = intent.getIntExtra("movie_id", 0)
        movieTitle = intent.getStringExtra("movie_title") ?: ""
        binding.movieTitle.text = movieTitle
        binding.movieYear.text = intent.getStringExtra("movie_year") ?: ""
        binding.moviePlot.text = intent.getStringExtra("movie_plot") ?: ""
        Glide.with(this).load(intent.getStringExtra("movie_poster")).centerCrop().into(binding.backdropImage)

        binding.backButton.setOnClickListener { finish() }
        binding.playButton.setOnClickListener { play() }
        binding.bigPlayButton.setOnClickListener { play() }
        // fetchTrailerFromTmdb loads the trailer's watch page into this WebView, with scripts
        // enabled.
        binding.trailerWebView.settings.javaScriptEnabled = true
        binding.castRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.similarRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        lifecycleScope.launch {
            // loadMovieDetails launches its own coroutine and returns at once, so the OMDb lookup
            // below does not wait for the catalogue, stream or IMDb results.
            loadMovieDetails(ApiClient.getQhdToken() ?: "")
            try {
                fetchOmdbDetails(movieTitle)
                showOmdbDetails()
                // A TMDB backdrop found by IMDb id or title wins, with a poster found by title as
                // the fallback. If both return null, the intent's poster stays in place.
                withContext(Dispatchers.IO) { fetchBackdropUrl(omdbImdbId, movieTitle) ?: fetchPosterUrl(movieTitle) }
                    ?.let { Glide.with(this@MovieDetailActivity).load(it).centerCrop().into(binding.backdropImage) }
            } catch (e: Exception) {
                // A network or JSON failure here skips showOmdbDetails and the backdrop, but the
                // trailer and similar steps below still run.
                Log.e(TAG, "OMDb/TMDB lookup failed: ${e.message}")
            }
            // The trailer needs an IMDb id, taken from whichever lookup has set one by this point.
            if (omdbImdbId.isNotEmpty()) fetchTrailerFromTmdb()
            loadSimilar()
        }
    }

    private fun showOmdbDetails() {
        if (omdbPlot.isNotEmpty()) binding.moviePlot.text = omdbPlot
        binding.movieImdbRating.text = omdbImdbRating
        binding.movieRatingBadge.text = omdbRated
        binding.movieDuration.text = omdbRuntime
        binding.genreText.text = omdbGenre
        binding.directorText.text = omdbDirector
        binding.castHeader.text = omdbActors
        // Splitting the Actors text gives the cast list. "A, B," becomes [A, B], and an empty
        // string becomes an empty list, because split yields one blank entry and the filter drops
        // it.
        binding.castRecyclerView.adapter = CastAdapter(omdbActors.split(",").map { it.trim() }.filter { it.isNotEmpty() })
    }

    /** Catalogue titles of the provider, else TMDB's similar titles (opened by title). */
    private suspend fun loadSimilar() {
        try {
            var items = loadCatalogueSimilarMovies()
            // TMDB's list is used only when the catalogue has nothing and an IMDb id is known.
            if (items.isEmpty() && omdbImdbId.isNotEmpty()) {
                val similar = mutableListOf<SimilarMovie>()
                withContext(Dispatchers.IO) { loadSimilarMovies(similar) }
                // TMDB titles become items with ID 0 and no year or description, so opening one
                // starts a detail screen with movie id 0.
                items = similar.map { QhdVodItem(0, it.title, it.posterUrl, null, null) }
            }
            binding.similarRecyclerView.adapter = NetflixVodItemAdapter { openMovie(it) }.also { it.submitList(items) }
        } catch (e: Exception) {
            // When this fails, no adapter is set and the similar row stays empty.
            Log.e(TAG, "Failed to load similar movies: ${e.message}")
        }
    }

    private fun openMovie(item: QhdVodItem) {
        // Starts another instance of this screen on top of the current one, with extras that match
        // the keys onCreate reads.
        startActivity(Intent(this, MovieDetailActivity::class.java).apply {
            putExtra("movie_id", item.ID)
            putExtra("movie_title", item.Name)
            putExtra("movie_poster", ApiClient.fixImageUrl(item.KeyPicture))
            putExtra("movie_year", item.Year)
            // A null description is sent as an empty string, so the plot view starts blank and
            // loadMovieDetails may fill it.
            putExtra("movie_plot", item.Description ?: "")
        })
    }

    private fun play() {
        // The overlay is shown before the coroutine starts. The flag tells playMovie whether the
        // current provider is PROMAX.
        loadingOverlay.visibility = View.VISIBLE
        lifecycleScope.launch { playMovie(HotelTvApp.instance.prefs.provider == PrefsManager.PROVIDER_PROMAX) }
    }

    internal fun launchPlayer() {
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url", streamUrl)
            putExtra("title", movieTitle)
            putExtra("type", "vod")
            putExtra("content_id", movieId)
            // An empty IMDb id is sent as null rather than as empty text.
            putExtra("imdb_id", omdbImdbId.ifEmpty { null })
        })
    }

    /**
     * The three lookups run one after another on IO, because each withContext finishes before the
     * next starts. The details fill a year or plot the screen lacks, the native stream URL is kept
     * for play, and a null IMDb lookup is stored as an empty string. A failed lookup is logged.
     */
    private fun loadMovieDetails(token: String) {
        lifecycleScope.launch {
            try {
                val details = withContext(Dispatchers.IO) {
                    ContentRepository.current.getMovieDetails(movieId)
                }
                if (details != null) {
                    // Catalogue values fill only fields the intent left empty, so intent data
                    // takes precedence.
                    if (binding.movieYear.text.isEmpty()) binding.movieYear.text = details.year ?: ""
                    if (binding.moviePlot.text.isEmpty()) binding.moviePlot.text = details.description ?: ""
                }
                val nativeResp = withContext(Dispatchers.IO) {
                    ApiClient.qhdApi.getVodDetail(movieId, token)
                }
                if (nativeResp.isSuccessful) {
                    // The stream URL is kept only when the call succeeded and the body has a
                    // non-empty URL, and it is passed through ApiClient.getStreamUrl first.
                    nativeResp.body()?.streamUrl?.takeIf { it.isNotEmpty() }?.let { streamUrl = ApiClient.getStreamUrl(it) }
                }
                // This runs even when the detail call failed, because only exceptions leave the
                // try block.
                omdbImdbId = withContext(Dispatchers.IO) {
                    ContentRepository.current.lookupImdbId(movieId)
                } ?: ""
            } catch (e: Exception) {
                // An exception in any of the three calls skips the ones after it.
                Log.e(TAG, "Movie details lookup failed: ${e.message}")
            }
        }
    }

    /** One photo per actor; a click opens the actor's filmography. */
    inner class CastAdapter(private val actors: List<String>) : RecyclerView.Adapter<CastAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(ImageView(parent.context))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val actor = actors[position]
            holder.castImage.contentDescription = actor
            // The profile icon shows until the photo arrives, and stays if no photo is found.
            holder.castImage.setImageResource(R.drawable.ic_profile)
            holder.castImage.setOnClickListener {
                startActivity(Intent(this@MovieDetailActivity, ActorMoviesActivity::class.java)
                    .putExtra(ActorMoviesActivity.EXTRA_ACTOR_NAME, actor))
            }
            // Each bind starts a fresh TMDB search; the cache map is written but not read here.
            loadActorPhoto(actor, photoCallback(holder))
        }

        override fun getItemCount() = actors.size

        fun loadActorPhoto(actorName: String, callback: (String?) -> Unit) {
            lifecycleScope.launch {
                try {
                    val photoUrl = withContext(Dispatchers.IO) {
                        searchActorOnTmdb(actorName)
                    }
                    // A failed search is stored as null, the same as a search with no result.
                    actorPhotoCache[actorName] = photoUrl
                    callback(photoUrl)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to load actor photo for $actorName: ${e.message}")
                    actorPhotoCache[actorName] = null
                    callback(null)
                }
            }
        }

        private fun photoCallback(holder: ViewHolder): (String?) -> Unit {
            return { url ->
                if (url != null && !this@MovieDetailActivity.isFinishing && !this@MovieDetailActivity.isDestroyed) {
                    // The coroutine already resumes on the main thread, so this runs at once
                    // there.
                    this@MovieDetailActivity.runOnUiThread {
                        Glide.with(this@MovieDetailActivity)
                            .load(url)
                            .placeholder(R.drawable.ic_profile)
                            .error(R.drawable.ic_profile)
                            .transform(CenterInside(), CircleCrop())
                            .into(holder.castImage)
                    }
                }
            }
        }

        inner class ViewHolder(val castImage: ImageView) : RecyclerView.ViewHolder(castImage)
    }

    private fun searchActorOnTmdb(actorName: String): String? {
        val url = "https://api.themoviedb.org/3/search/person?api_key=$TMDB_API_KEY&query=${java.net.URLEncoder.encode(actorName, "UTF-8")}"
        // Only the first search result counts. When profile_path is JSON null, optString returns
        // the text "null", which the check below rejects.
        val path = JSONObject(java.net.URL(url).readText()).optJSONArray("results")?.optJSONObject(0)?.optString("profile_path", "")
        // A path such as "/x.jpg" is appended to the w185 image base; an empty or "null" path
        // gives null.
        return if (!path.isNullOrEmpty() && path != "null") "https://image.tmdb.org/t/p/w185$path" else null
    }

    private suspend fun fetchOmdbDetails(title: String) {
        withContext(Dispatchers.IO) {
            val encoded = java.net.URLEncoder.encode(title, "UTF-8")
            val url = "https://www.omdbapi.com/?t=$encoded&apikey=$OMDB_API_KEY&plot=full"
            // The key is masked before the URL is logged.
            Log.d(TAG, "OMDB URL: ${url.replace(OMDB_API_KEY, "***")}")
            val obj = JSONObject(java.net.URL(url).readText())
            // OMDb marks a miss with Response False, which leaves every field unchanged.
            if (obj.optString("Response") == "True") {
                omdbTitle = obj.optString("Title", "")
                omdbYear = obj.optString("Year", "")
                omdbRated = obj.optString("Rated", "")
                omdbRuntime = obj.optString("Runtime", "")
                omdbGenre = obj.optString("Genre", "")
                omdbDirector = obj.optString("Director", "")
                omdbActors = obj.optString("Actors", "")
                omdbPlot = obj.optString("Plot", "")
                omdbImdbRating = obj.optString("imdbRating", "")
                // Overwrites any id loadMovieDetails already stored, and is skipped when OMDb
                // misses.
                omdbImdbId = obj.optString("imdbID", "")
                omdbPoster = obj.optString("Poster", "")
            }
        }
    }

    private fun fetchTrailerFromTmdb() {
        lifecycleScope.launch {
            try {
                val trailerUrl = withContext(Dispatchers.IO) {
                    val url = "https://api.themoviedb.org/3/find/$omdbImdbId?api_key=$TMDB_API_KEY&external_source=imdb_id"
                    val obj = JSONObject(java.net.URL(url).readText())
                    val results = obj.optJSONArray("movie_results")
                    if (results != null && results.length() > 0) {
                        // Only the first match is used. optInt gives 0 if the id is missing.
                        val id = results.getJSONObject(0).optInt("id")

                        val videoUrl = "https://api.themoviedb.org/3/movie/$id/videos?api_key=$TMDB_API_KEY"
                        val videoObj = JSONObject(java.net.URL(videoUrl).readText())
                        val videos = videoObj.optJSONArray("results")

                        if (videos != null) {
                            for (i in 0 until videos.length()) {
                                val v = videos.getJSONObject(i)
                                // The first YouTube video typed as Trailer wins. Later matches and
                                // other sites are ignored.
                                if (v.optString("site") == "YouTube" && v.optString("type") == "Trailer") {
                                    return@withContext "https://www.youtube.com/watch?v=${v.optString("key")}"
                                }
                            }
                        }
                    }
                    // No match, no movie results or no videos all yield null, and then nothing is
                    // loaded.
                    null
                }
                trailerUrl?.let { binding.trailerWebView.loadUrl(it) }
            } catch (e: Exception) {
                Log.e(TAG, "Trailer lookup failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "MovieDetailActivity"
        /**
         * Both keys go into every OMDb or TMDB request URL built in this class.
         */
        private const val OMDB_API_KEY = "YOUR_OMDB_API_KEY"
        private const val TMDB_API_KEY = "YOUR_TMDB_API_KEY"
    }
}
