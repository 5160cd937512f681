/*
 * The showingSeries flag drives the screen: loadRows clears the rows and banner, then either
 * builds series rows or fetches VOD categories from ContentRepository.current and passes each, in
 * sorted order, to fetchCategoryRows. Rows come from addMovieRow, and the banner from
 * setFeaturedItem, which only the first caller after a reload fills. The view getters, addMovieRow
 * and setFeaturedItem are internal, so code outside this class can add rows and set the banner. A
 * search replaces the rows with one result row.
 */
package net.galrorel.hoteltv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdMovieDetails
import net.galrorel.hoteltv.api.QhdVodCategory
import net.galrorel.hoteltv.api.QhdVodItem
import net.galrorel.hoteltv.databinding.ActivityVodBinding
import net.galrorel.hoteltv.databinding.ItemHomeRowBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.series.SeriesDetailActivity
import net.galrorel.hoteltv.utils.PrefsManager

/**
 * Movies home: a featured banner and one row per VOD category (Movies chip), one row per series
 * category (Series chip), a category picker (Categories chip) and a title search.
 */
class VodActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityVodBinding
    /**
     * These getters read binding on each call, so they work only after onCreate has set it.
     */
    internal val rowsContainer get() = binding.rowsContainer
    internal val emptyView get() = binding.emptyView
    internal val progressBar get() = binding.progressBar
    internal val swipeRefresh get() = binding.swipeRefresh
    internal val featuredTitle get() = binding.featuredTitle
    internal var featuredMovieDetails: QhdMovieDetails? = null
    /**
     * Null means the banner is free; each loadRows resets it so the first item offered after that
     * wins.
     */
    private var featuredItem: QhdVodItem? = null
    /**
     * Read at click time by openItem, so the mode when an item is clicked decides which detail
     * screen opens.
     */
    private var showingSeries = false
    /**
     * Kept from the last successful load when a later fetch fails; showCategories and the see-all
     * lookup read it.
     */
    private var categories: List<QhdVodCategory> = emptyList()
    /**
     * Null until a category is picked in the dialog; it only changes row order on the next
     * loadRows.
     */
    private var selectedCategoryId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVodBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The flag is set before loadRows so the launched coroutine reads the new mode.
        binding.chipMovies.setOnClickListener { showingSeries = false; loadRows() }
        binding.chipSeries.setOnClickListener { showingSeries = true; loadRows() }
        binding.chipCategories.setOnClickListener { showCategories() }
        binding.searchButton.setOnClickListener { showSearch() }
        binding.swipeRefresh.setOnRefreshListener { loadRows() }
        // Does nothing until a featured item has been set.
        binding.featuredPlayButton.setOnClickListener { featuredItem?.let { openItem(it) } }

        // Runs alongside loadRows; the row loading does not wait for it.
        lifecycleScope.launch { prefetchQhdToken() }
        loadRows()
    }

    private fun loadRows() {
        // Cleared before the coroutine starts so stale rows and banner vanish at once.
        rowsContainer.removeAllViews()
        featuredItem = null
        emptyView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            // The series path returns early and hides the spinners itself.
            if (showingSeries) {
                loadSeriesRows()
                return@launch
            }
            try {
                // On failure categories keeps its previous value and only a toast reports the
                // error.
                categories = ContentRepository.current.getVodCategories()
            } catch (e: Exception) {
                Toast.makeText(this@VodActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
            // With no categories the spinners stop here and the loop below runs zero times.
            if (categories.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false
            }
            // The category last picked with the Categories chip comes first.
            categories.sortedWith(CategoryComparator(selectedCategoryId, emptyList())).forEach {
                fetchCategoryRows(it)
            }
        }
    }

    /** Series grouped by their category, one row each; a series opens SeriesDetailActivity. */
    private suspend fun loadSeriesRows() {
        try {
            // groupBy keeps first-seen order: categories A, B, A give rows A with two series and B
            // with one; a null category name groups under an empty title.
            ContentRepository.current.getSeriesList().groupBy { it.category_name ?: "" }.forEach { (name, series) ->
                addMovieRow(name, series.map { QhdVodItem(it.id, it.title ?: "", it.poster, it.year, it.description) }, 0)
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        // Decided by the child count, so a failure and an empty list both show the empty view.
        emptyView.visibility = if (rowsContainer.childCount == 0) View.VISIBLE else View.GONE
        progressBar.visibility = View.GONE
        swipeRefresh.isRefreshing = false
    }

    internal fun addMovieRow(name: String, items: List<QhdVodItem>, categoryId: Int) {
        // Inflated unattached and added at the end, so rows appear in call order.
        val row = ItemHomeRowBinding.inflate(layoutInflater, rowsContainer, false)
        row.rowTitle.text = name
        row.rowRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        row.rowRecyclerView.adapter = NetflixVodItemAdapter { openItem(it) }.also { it.submitList(items) }
        // Only positive ids get a see-all button; series and search rows pass 0.
        row.seeAllButton.visibility = if (categoryId > 0) View.VISIBLE else View.GONE
        row.seeAllButton.setOnClickListener {
            // Uses the full category from the last load when its id matches, else a new
            // QhdVodCategory built from the id, the row name and the row's item count.
            openCategory(categories.firstOrNull { it.id == categoryId } ?: QhdVodCategory(categoryId, name, null, 0, items.size))
        }
        rowsContainer.addView(row.root)
    }

    /** The first category's pick stays on the banner until the rows are reloaded. */
    internal fun setFeaturedItem(item: QhdVodItem) {
        // Only the first item offered after a reload is shown; later calls return here.
        if (featuredItem != null) return
        featuredItem = item
        featuredTitle.text = item.Name
        // fixImageUrl turns a relative path into a full panel URL; a null or blank one passes null
        // to Glide.
        Glide.with(this).load(ApiClient.fixImageUrl(item.KeyPicture)).centerCrop().into(binding.featuredBackdrop)
        lifecycleScope.launch { fetchFeaturedDetails(item) }
    }

    private fun showCategories() {
        // Items come from the last loaded categories, in the same order, so which indexes straight
        // into categories.
        AlertDialog.Builder(this)
            .setItems(categories.map(categoryNameSelector).toTypedArray()) { _, which ->
                val category = categories[which]
                selectedCategoryId = category.id
                binding.tvSelectedCategory.text = category.name
                openCategory(category)
            }
            .show()
    }

    /** Titles found (search.php on Q-HD, by title on Promax) replace the rows; pull to refresh brings them back. */
    private fun showSearch() {
        val input = EditText(this)
        AlertDialog.Builder(this)
            .setView(input)
            .setPositiveButton(android.R.string.search_go) { _, _ ->
                val query = input.text.toString().trim()
                // A blank query is ignored.
                if (query.isNotEmpty()) lifecycleScope.launch { search(query) }
            }
            .show()
    }

    private suspend fun search(query: String) {
        try {
            // On Promax every category's content is fetched, matched case-insensitively (query
            // "man" matches "Batman") and deduplicated by ID, keeping the first; otherwise Q-HD
            // search runs, and a null token returns silently without a toast.
            val movies = if (HotelTvApp.instance.prefs.provider == PrefsManager.PROVIDER_PROMAX)
                ContentRepository.current.let { repo -> repo.getVodCategories().flatMap { repo.getVodContent(it.id) } }
                    .filter { it.Name.contains(query, ignoreCase = true) }.distinctBy { it.ID }
            else ApiClient.qhdApi.search(ApiClient.getQhdToken() ?: return, query).body()?.data?.movies.orEmpty()
                .map { QhdVodItem(it.id, it.title ?: "", it.poster, null, null) }
            // With no results the current rows stay as they are.
            if (movies.isEmpty()) {
                Toast.makeText(this, net.galrorel.hoteltv.R.string.vod_no_content, Toast.LENGTH_SHORT).show()
                return
            }
            // Switches to movie mode so openItem opens MovieDetailActivity for the results.
            showingSeries = false
            rowsContainer.removeAllViews()
            // Id 0 hides the see-all button on the result row.
            addMovieRow(query, movies, 0)
        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openItem(item: QhdVodItem) {
        val intent = if (showingSeries) {
            Intent(this, SeriesDetailActivity::class.java).apply {
                putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, item.ID)
                putExtra(SeriesDetailActivity.EXTRA_SERIES_TITLE, item.Name)
            }
        } else {
            Intent(this, MovieDetailActivity::class.java).apply {
                putExtra("movie_id", item.ID)
                putExtra("movie_title", item.Name)
                // The poster is passed as a full URL; a null description is sent as an empty
                // string.
                putExtra("movie_poster", ApiClient.fixImageUrl(item.KeyPicture))
                putExtra("movie_year", item.Year)
                putExtra("movie_plot", item.Description ?: "")
            }
        }
        startActivity(intent)
    }

    private fun openCategory(category: QhdVodCategory) {
        startActivity(Intent(this, VodListActivity::class.java).apply {
            putExtra("category_id", category.id)
            putExtra("category_name", category.name)
            // True only when the category reports at least one subcategory.
            putExtra("has_subcategories", category.subcategories > 0)
        })
    }
}
