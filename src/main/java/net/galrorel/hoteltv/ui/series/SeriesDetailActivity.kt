/*
 * Shows one series and plays its episodes. It reads an id and title from the launching intent and
 * syncs the content provider, then fetches the series details. It fills the header views, builds
 * one chip per season and loads that season's episodes into a list whose rows open the player. The
 * series field must be set before loadEpisodes can do anything. currentSeason decides which
 * episode answer may be shown, and episodes holds the shown list, which the chips check and the
 * player receives.
 */
package net.galrorel.hoteltv.ui.series

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.EpisodeData
import net.galrorel.hoteltv.api.SeriesDetailData
import net.galrorel.hoteltv.databinding.ActivitySeriesDetailBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.player.PlayerActivity

class SeriesDetailActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivitySeriesDetailBinding
    /**
     * Null until loadSeriesDetail gets a non-null answer; while null, loadEpisodes returns without
     * fetching and playEpisode sends 0 as series_id.
     */
    private var series: SeriesDetailData? = null
    /**
     * Set by loadEpisodes before each request and compared after it, so only the latest chosen
     * season's answer reaches the list.
     */
    private var currentSeason = 1
    /**
     * Last list applied to the screen; the chip click handler reads it to allow a retry, and
     * playEpisode serializes it for the player.
     */
    private var episodes: List<EpisodeData> = emptyList()

    companion object {
        const val EXTRA_SERIES_ID = "series_id"
        const val EXTRA_SERIES_TITLE = "series_title"
        private const val TAG = "SeriesDetail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySeriesDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getIntExtra returns the default 0 when the extra is absent, so a missing id and an
        // explicit 0 are both rejected below.
        val seriesId = intent.getIntExtra(EXTRA_SERIES_ID, 0)
        val seriesTitle = intent.getStringExtra(EXTRA_SERIES_TITLE) ?: ""

        if (seriesId == 0) {
            Toast.makeText(this, "Invalid series", Toast.LENGTH_SHORT).show()
            // The return is needed because finish() does not stop onCreate, and the toolbar setup
            // and network load would still run.
            finish()
            return
        }

        setupToolbar(seriesTitle)
        loadSeriesDetail(seriesId)
    }

    private fun setupToolbar(title: String) {
        binding.collapsingToolbar.title = title
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun loadSeriesDetail(seriesId: Int) {
        binding.progressBar.visibility = View.VISIBLE

        Log.d(TAG, "Loading series detail for ID: $seriesId")

        // lifecycleScope cancels this coroutine when the activity is destroyed and runs it on the
        // main thread, so views are updated directly after each suspending call.
        lifecycleScope.launch {
            try {
                // The sync is awaited before current is read, and a failure in either call ends in
                // the catch below with a toast.
                net.galrorel.hoteltv.api.ContentRepository.syncProviderFromCms()
                val response = net.galrorel.hoteltv.api.ContentRepository.current.getSeriesDetails(seriesId)

                // A null answer leaves series null, so no seasons or episodes are shown.
                if (response != null) {
                    series = response
                    displaySeriesInfo(response)
                    setupSeasons(response)
                } else {
                    Toast.makeText(this@SeriesDetailActivity, "Series not found", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load series: ${e.message}", e)
                Toast.makeText(this@SeriesDetailActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun displaySeriesInfo(series: SeriesDetailData) {
        binding.titleText.text = series.title
        binding.descriptionText.text = series.description ?: ""
        // Only positive counts are listed: 2 seasons and 16 episodes give "2 Seasons • 16
        // Episodes", 2 and 0 give "2 Seasons", and 0 and 0 give an empty line.
        binding.metaText.text = buildList {
            if (series.total_seasons > 0) add("${series.total_seasons} Seasons")
            if (series.total_episodes > 0) add("${series.total_episodes} Episodes")
        }.joinToString(" • ")

        // Backdrop falls back to the poster when the series has none
        series.backdrop?.let { backdrop ->
            val fixedBackdrop = ApiClient.fixImageUrl(backdrop)
            if (!fixedBackdrop.isNullOrEmpty()) {
                Glide.with(this).load(fixedBackdrop).centerCrop().into(binding.backdropImage)
            }
        } ?: run {
            val fixedPoster = ApiClient.fixImageUrl(series.poster)
            if (!fixedPoster.isNullOrEmpty()) {
                Glide.with(this).load(fixedPoster).centerCrop().into(binding.backdropImage)
            }
        }

        // The poster always goes into its own view as well, so with no backdrop the same image
        // fills both views.
        val fixedPoster = ApiClient.fixImageUrl(series.poster)
        if (!fixedPoster.isNullOrEmpty()) {
            Glide.with(this).load(fixedPoster).centerCrop().into(binding.posterImage)
        }
    }

    private fun setupSeasons(series: SeriesDetailData) {
        // Clears earlier chips so a repeated call does not add a second set.
        binding.seasonChipGroup.removeAllViews()

        // A non-empty seasons list wins: each entry gets a chip named by its name or "Season N",
        // the first listed season is loaded whatever its number, and the return skips the
        // count-based fallback.
        series.seasons?.let { seasons ->
            if (seasons.isNotEmpty()) {
                seasons.forEach { season ->
                    addSeasonChip(season.season_number, season.name ?: "Season ${season.season_number}")
                }
                loadEpisodes(seasons[0].season_number)
                return
            }
        }

        // Fallback built from the count alone: total_seasons 3 gives chips Season 1 to Season 3
        // and loads season 1; a count of 0 builds no chips and loads nothing.
        if (series.total_seasons > 0) {
            for (i in 1..series.total_seasons) {
                addSeasonChip(i, "Season $i")
            }
            loadEpisodes(1)
        }
    }

    private fun addSeasonChip(seasonNumber: Int, name: String) {
        val chip = Chip(this).apply {
            text = name
            isCheckable = true
            // Starts checked only for season number 1, whichever season setupSeasons loads first.
            isChecked = seasonNumber == 1
            isFocusable = true
            setOnClickListener {
                // Re-clicking the season already shown does not refetch, unless its list is empty.
                if (currentSeason != seasonNumber || episodes.isEmpty()) {
                    currentSeason = seasonNumber
                    loadEpisodes(seasonNumber)
                }
            }
        }
        binding.seasonChipGroup.addView(chip)
    }

    private fun loadEpisodes(seasonNumber: Int) {
        val seriesId = series?.id ?: return
        binding.progressBar.visibility = View.VISIBLE
        // Set before launching, so a slower earlier request sees a different value when it
        // returns. Example: tapping season 2 and then season 3 means the season 2 answer is
        // discarded.
        currentSeason = seasonNumber

        lifecycleScope.launch {
            try {
                // This local shadows the field, which is why the assignment below names
                // this@SeriesDetailActivity.
                val episodes = net.galrorel.hoteltv.api.ContentRepository.current.getEpisodes(
                    seriesId,
                    seasonNumber
                )
                // An answer for a season that is no longer chosen is dropped.
                if (seasonNumber != currentSeason) return@launch
                this@SeriesDetailActivity.episodes = episodes
                displayEpisodes(episodes)
            } catch (e: Exception) {
                // On failure the list empties, so the chip can be clicked again to retry.
                Log.e(TAG, "Failed to load episodes: ${e.message}")
                if (seasonNumber == currentSeason) { episodes = emptyList(); displayEpisodes(episodes) }
            } finally {
                // Only the request for the chosen season hides the progress bar.
                if (seasonNumber == currentSeason) binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun displayEpisodes(episodes: List<EpisodeData>) {
        binding.episodesRecyclerView.apply {
            // A new layout manager and adapter are set on each call, so the whole list is replaced
            // instead of updated.
            layoutManager = LinearLayoutManager(this@SeriesDetailActivity)
            adapter = EpisodeAdapter(episodes) { episode ->
                playEpisode(episode)
            }
        }
    }

    private fun playEpisode(episode: EpisodeData) {
        val streamUrl = episode.stream_url
        Log.d(TAG, "Playing episode: ${episode.title}, URL: $streamUrl")

        if (!streamUrl.isNullOrEmpty()) {
            lifecycleScope.launch {
                // Awaited before the intent is built, so the player gets the resolved URL and not
                // the raw stream_url.
                val fixedUrl = net.galrorel.hoteltv.api.ContentRepository.current.resolveStreamUrl(streamUrl)
                val intent = Intent(this@SeriesDetailActivity, PlayerActivity::class.java).apply {
                    putExtra("stream_url", fixedUrl)
                    putExtra("title", "${series?.title} - S${episode.season_number}E${episode.episode_number}")
                    putExtra("type", "vod")
                    // The player tracks progress, skips the intro and counts down to the next
                    // episode with these.
                    putExtra("content_id", episode.id)
                    putExtra("episode_id", episode.id)
                    putExtra("series_id", series?.id ?: 0)
                    // Sends the activity's current episodes list. indexOf finds the clicked item
                    // by equality in that list and gives -1 if it is absent.
                    putExtra("episodes_json", Gson().toJson(episodes))
                    putExtra("episode_index", episodes.indexOf(episode))
                    putExtra("series_title", series?.title)
                }
                startActivity(intent)
            }
        } else {
            Toast.makeText(this, "No stream URL available", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds the list it was built with; a season change builds a new adapter instead of changing
     * this one.
     */
    inner class EpisodeAdapter(
        private val episodes: List<EpisodeData>,
        private val onEpisodeClick: (EpisodeData) -> Unit
    ) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_episode, parent, false)
            return EpisodeViewHolder(view)
        }

        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            val episode = episodes[position]

            holder.episodeNumber.text = "Episode ${episode.episode_number}"
            holder.episodeTitle.text = episode.title
            // A duration of 45 shows "45m"; a null duration clears the text so a recycled row
            // shows none.
            holder.episodeDuration.text = episode.duration?.let { "${it}m" } ?: ""

            val thumbnailUrl = ApiClient.fixImageUrl(episode.thumbnail)
            if (!thumbnailUrl.isNullOrEmpty()) {
                // Binding the request to the row's view ties it to that view's lifecycle, and the
                // placeholder shows until the image arrives.
                Glide.with(holder.itemView)
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.ic_movies)
                    .into(holder.thumbnailImage)
            } else {
                // A recycled row drops the previous episode's thumbnail and any load still running.
                Glide.with(holder.itemView).clear(holder.thumbnailImage)
            }

            // Set again on every bind so a recycled row plays the episode now bound to it, not the
            // one it showed before.
            holder.itemView.setOnClickListener {
                onEpisodeClick(episode)
            }

            // A focused row grows to 1.02 scale with elevation 8 and returns to 1 and 0 when focus
            // leaves.
            holder.itemView.setOnFocusChangeListener { v, hasFocus ->
                v.scaleX = if (hasFocus) 1.02f else 1f
                v.scaleY = if (hasFocus) 1.02f else 1f
                v.elevation = if (hasFocus) 8f else 0f
            }
        }

        override fun getItemCount() = episodes.size

        /**
         * The four views are looked up once when the holder is created and reused on every bind.
         */
        inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbnailImage: ImageView = itemView.findViewById(R.id.thumbnailImage)
            val episodeNumber: TextView = itemView.findViewById(R.id.episodeNumber)
            val episodeTitle: TextView = itemView.findViewById(R.id.episodeTitle)
            val episodeDuration: TextView = itemView.findViewById(R.id.episodeDuration)
        }
    }
}
