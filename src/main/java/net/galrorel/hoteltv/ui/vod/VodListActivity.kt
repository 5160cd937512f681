/*
 * Shows one VOD category as a grid, either of subcategory tiles or of content items fetched page
 * by page. onCreate reads the category id, name and subcategory flag from the launching intent and
 * then takes the subcategory path or the paged content path. The subcategory path falls back to
 * the content path when the server returns no subcategories. Paging state (currentPage,
 * isLoadingPage, hasMorePages, loadedItems) is shared by the scroll listener, the post-layout fill
 * check and loadNextPage, all running on the main thread through lifecycleScope. Tapping a tile
 * opens either another instance of this activity or the movie detail screen.
 */
package net.galrorel.hoteltv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdVodCategory
import net.galrorel.hoteltv.api.QhdVodItem
import net.galrorel.hoteltv.databinding.ActivityVodListBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity

/**
 * VOD List Activity
 * Displays VOD items in a grid format, either subcategories or content items
 */
class VodListActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityVodListBinding
    private var categoryId: Int = 0
    private var categoryName: String = ""
    private var hasSubcategories: Boolean = false
    private var subcategoryAdapter: QhdVodCategoryAdapter? = null
    private var contentAdapter: NetflixVodItemAdapter? = null
    private var currentPage: Int = 0
    /**
     * Stops overlapping page requests; it is set before the coroutine starts and cleared in
     * finally, so a failed page can be requested again.
     */
    private var isLoadingPage: Boolean = false
    private var hasMorePages: Boolean = true
    /**
     * Items gathered across all pages, with duplicate IDs removed; the adapter always receives a
     * copy of this list, not the list itself.
     */
    private val loadedItems = mutableListOf<QhdVodItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVodListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        categoryId = intent.getIntExtra("category_id", 0)
        categoryName = intent.getStringExtra("category_name") ?: "Movies"
        hasSubcategories = intent.getBooleanExtra("has_subcategories", false)

        setupUI()

        if (hasSubcategories) {
            loadSubcategories()
        } else {
            loadContent()
        }
    }

    private fun setupUI() {
        binding.titleText.text = categoryName

        // The column count set here is replaced by a 6-column manager once loadContent runs.
        binding.contentGrid.layoutManager = GridLayoutManager(this, if (hasSubcategories) 5 else 6)
    }

    private fun loadSubcategories() {
        binding.loadingView.isVisible = true
        binding.contentGrid.adapter = QhdVodCategoryAdapter { category -> openSubcategory(category) }
            .also { subcategoryAdapter = it }

        lifecycleScope.launch {
            try {
                val response = ApiClient.qhdApi.getVodSubcategories(catId = categoryId)
                if (response.isSuccessful) {
                    val subcategories = response.body()?.categories ?: emptyList()
                    subcategoryAdapter?.submitList(subcategories)

                    // An empty result switches this screen to item mode, and loadContent then
                    // replaces the adapter and layout manager set above.
                    if (subcategories.isEmpty()) {
                        hasSubcategories = false
                        loadContent()
                    }
                } else {
                    Toast.makeText(this@VodListActivity, "Failed to load", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@VodListActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.loadingView.isVisible = false
            }
        }
    }

    private fun loadContent() {
        contentAdapter = NetflixVodItemAdapter { item -> openItem(item) }
        val layoutManager = GridLayoutManager(this, 6)
        binding.contentGrid.adapter = contentAdapter
        binding.contentGrid.layoutManager = layoutManager

        binding.contentGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Prefetch threshold: with 48 items loaded, scrolling down to position 36 or
                // beyond requests the next page, about two rows of six ahead.
                if (lastVisible >= loadedItems.size - 12) {
                    loadNextPage()
                }
            }
        })

        loadNextPage()
    }

    private fun loadNextPage() {
        if (isLoadingPage || !hasMorePages) return
        isLoadingPage = true

        // Only the first page shows the full loading view; later pages load without it.
        if (currentPage == 0) binding.loadingView.isVisible = true

        lifecycleScope.launch {
            try {
                ContentRepository.syncProviderFromCms()
                // The repository pages start at 1, so currentPage 0 requests page 1.
                val result = ContentRepository.current.getVodContentPage(categoryId, currentPage + 1)

                // The counter advances only after a successful fetch, so after an exception the
                // next call asks for the same page again.
                currentPage++
                hasMorePages = result.hasMore

                // Items already shown are dropped, so pages that overlap never produce duplicate
                // tiles.
                val existingIds = loadedItems.map { it.ID }.toHashSet()
                val newItems = result.items.filter { it.ID !in existingIds }
                loadedItems.addAll(newItems)
                contentAdapter?.submitList(loadedItems.toList())

                if (loadedItems.isEmpty()) {
                    Toast.makeText(this@VodListActivity, R.string.vod_no_content, Toast.LENGTH_SHORT).show()
                }

                // If all loaded items fit on screen, the grid can't scroll — load more automatically
                if (hasMorePages) {
                    // Posted so the check runs after the grid has laid out the new list; for
                    // example, 10 items that all fit give a last fully visible position of 9,
                    // which is at least 10 - 1, so the next page is requested.
                    binding.contentGrid.post {
                        val lm = binding.contentGrid.layoutManager as? GridLayoutManager
                        if ((lm?.findLastCompletelyVisibleItemPosition() ?: 0) >= loadedItems.size - 1) {
                            loadNextPage()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only a failure on the first page is reported to the user; failures on later
                // pages stay silent.
                if (currentPage == 0) {
                    Toast.makeText(this@VodListActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } finally {
                binding.loadingView.isVisible = false
                isLoadingPage = false
            }
        }
    }

    private fun openSubcategory(category: QhdVodCategory) {
        val intent = Intent(this, VodListActivity::class.java).apply {
            putExtra("category_id", category.id)
            putExtra("category_name", category.name)
            // The child screen starts in subcategory mode only when the category reports a
            // positive subcategory count.
            putExtra("has_subcategories", category.subcategories > 0)
        }
        startActivity(intent)
    }

    private fun openItem(item: QhdVodItem) {
        val intent = Intent(this, MovieDetailActivity::class.java).apply {
            putExtra("movie_id", item.ID)
            putExtra("movie_title", item.Name)
            // The poster URL goes through fixImageUrl before it is passed to the detail screen.
            putExtra("movie_poster", ApiClient.fixImageUrl(item.KeyPicture))
            putExtra("movie_year", item.Year)
            putExtra("movie_plot", item.Description ?: "")
        }
        startActivity(intent)
    }
}
