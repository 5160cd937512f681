/*
 * Shows a four-column grid of the films a named actor appeared in, looked up on TMDB. onCreate
 * reads the actor name from the intent, binds the views and calls loadActorMovies. That method
 * searches TMDB for people on the IO dispatcher, takes the first match, fetches its movie credits
 * and maps up to 30 cast entries to ActorMovie. Back on the main thread it sets the progress,
 * empty and count views and hands the list to MoviesGridAdapter, which fills poster cards that
 * grow when focused. Any exception during the load shows an error text and a toast.
 */
package net.galrorel.hoteltv.ui.vod

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

class ActorMoviesActivity : BaseLocaleActivity() {

    companion object {
        /**
         * Intent extra key that callers must set; without it the activity finishes at once.
         */
        const val EXTRA_ACTOR_NAME = "actor_name"
        private const val TAG = "ActorMoviesActivity"
        private const val TMDB_API_KEY = "YOUR_TMDB_API_KEY"
    }

    private lateinit var titleText: TextView
    private lateinit var countText: TextView
    private lateinit var backButton: ImageButton
    private lateinit var loadingProgress: ProgressBar
    private lateinit var emptyText: TextView
    private lateinit var moviesGrid: RecyclerView

    /**
     * One grid entry: a null posterUrl means the placeholder icon is shown, and year may be empty.
     */
    data class ActorMovie(
        val id: Int,
        val title: String,
        val posterUrl: String?,
        val year: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_actor_movies)

        titleText = findViewById(R.id.titleText)
        countText = findViewById(R.id.countText)
        backButton = findViewById(R.id.backButton)
        loadingProgress = findViewById(R.id.loadingProgress)
        emptyText = findViewById(R.id.emptyText)
        moviesGrid = findViewById(R.id.moviesGrid)

        /**
         * With no extra, finish and return so loadActorMovies never runs; the views are already
         * bound by this point.
         */
        val actorName = intent.getStringExtra(EXTRA_ACTOR_NAME) ?: run {
            finish()
            return
        }

        titleText.text = actorName
        backButton.setOnClickListener { finish() }

        moviesGrid.layoutManager = GridLayoutManager(this, 4)

        loadActorMovies(actorName)
    }

    private fun loadActorMovies(actorName: String) {
        // Both views are set again in the success path and in the catch block, so neither state
        // lingers after the load.
        loadingProgress.visibility = View.VISIBLE
        emptyText.visibility = View.GONE

        // lifecycleScope ties the request to the activity, so leaving the screen cancels it.
        lifecycleScope.launch {
            try {
                // Only the network and parsing run on IO; the code after withContext resumes on
                // the main thread, where view updates are allowed.
                val movies = withContext(Dispatchers.IO) {
                    val results = mutableListOf<ActorMovie>()

                    // Search TMDB for the person
                    val encodedName = URLEncoder.encode(actorName, "UTF-8")
                    val personSearchUrl =
                        "https://api.themoviedb.org/3/search/person?api_key=$TMDB_API_KEY&query=$encodedName"
                    val personJson =
                        URL(personSearchUrl).readText()
                    val personResults = JSONObject(personJson).optJSONArray("results")

                    // Only the first search hit is used; no hits or a missing results array gives
                    // null, which leads to an empty list. A hit without an id gives 0.
                    val personId =
                        if (personResults != null && personResults.length() > 0) {
                            personResults.getJSONObject(0).optInt("id")
                        } else null

                    if (personId != null) {
                        // Get movie credits
                        val creditsUrl =
                            "https://api.themoviedb.org/3/person/$personId/movie_credits" +
                                    "?api_key=$TMDB_API_KEY"
                        val creditsJson =
                            URL(creditsUrl).readText()
                        val castArray =
                            JSONObject(creditsJson).optJSONArray("cast")

                        if (castArray != null) {
                            // Reads at most 30 entries in response order: with 45 cast entries,
                            // only indices 0 to 29 are read.
                            for (i in 0 until minOf(castArray.length(), 30)) {
                                val movie = castArray.getJSONObject(i)
                                val movieTitle = movie.optString("title", "")
                                // A JSON null poster_path can come back as the text "null", which
                                // is why the poster check below rejects that string as well as
                                // empty.
                                val posterPath = movie.optString("poster_path", "")
                                val tmdbId = movie.optInt("id")
                                val releaseDate = movie.optString("release_date", "")
                                // "1994-07-06" gives "1994"; an empty date gives "".
                                val year = releaseDate.take(4)

                                // Untitled entries are skipped, so the count shown can be lower
                                // than the number of entries read.
                                if (movieTitle.isNotEmpty()) {
                                    results.add(
                                        ActorMovie(
                                            id = tmdbId,
                                            title = movieTitle,
                                            posterUrl = if (posterPath.isNotEmpty() &&
                                                posterPath != "null"
                                            ) {
                                                "https://image.tmdb.org/t/p/w342$posterPath"
                                            } else null,
                                            year = year
                                        )
                                    )
                                }
                            }
                        }
                    }

                    results
                }

                loadingProgress.visibility = View.GONE

                // Covers both no person found and no usable credits.
                if (movies.isEmpty()) {
                    emptyText.visibility = View.VISIBLE
                    countText.text = getString(R.string.zero_movies)
                    return@launch
                }

                // The count string takes the list size as its format argument.
                countText.text = getString(R.string.n_movies, movies.size)
                moviesGrid.adapter = MoviesGridAdapter(movies)

            } catch (e: Exception) {
                // Network, HTTP and JSON failures all end up here.
                Log.e(
                    TAG,
                    "Failed to load actor movies: ${e.message}", e
                )
                loadingProgress.visibility = View.GONE
                emptyText.visibility = View.VISIBLE
                // A null message is replaced by an empty string so the format still fills.
                emptyText.text = getString(R.string.failed_load, e.message ?: "")
                Toast.makeText(
                    this@ActorMoviesActivity,
                    getString(R.string.failed_load_movies), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Holds the fixed list passed in; it is never changed after creation, so no change
     * notifications are needed.
     */
    private inner class MoviesGridAdapter(
        private val movies: List<ActorMovie>
    ) : RecyclerView.Adapter<MoviesGridAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val poster: ImageView = itemView.findViewById(R.id.vodPoster)
            val title: TextView = itemView.findViewById(R.id.vodTitle)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_vod_card, parent, false)
            // Width matches the grid column and height follows the card content.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val movie = movies[position]
            holder.title.text = movie.title

            // Glide shows the placeholder while the image loads; entries without a URL get the
            // icon directly.
            if (!movie.posterUrl.isNullOrEmpty()) {
                Glide.with(holder.itemView)
                    .load(movie.posterUrl)
                    .placeholder(R.drawable.ic_movies)
                    .centerCrop()
                    .into(holder.poster)
            } else {
                holder.poster.setImageResource(R.drawable.ic_movies)
            }

            // The card layout's progress bar is not used here
            val pb = holder.itemView.findViewById<View>(R.id.progressBar)
            // The safe call allows a card layout without this view.
            pb?.visibility = View.GONE

            // The listener is set again on every bind. Focus scales the card by 5% and raises its
            // elevation, and losing focus restores size 1.0 and elevation 0.
            holder.itemView.setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.05f else 1.0f
                v.scaleX = scale
                v.scaleY = scale
                v.elevation = if (hasFocus) 12f else 0f
            }
        }

        override fun getItemCount() = movies.size
    }
}
