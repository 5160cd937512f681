package net.galrorel.hoteltv.ui.vod

import android.util.Log
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdVodCategory

/**
 * ## VodActivity.fetchCategoryRows
 * Fetches all movie rows for a single VOD category.
 *
 * ### Load Order (top-to-bottom TV interface)
 * 1. Category's own vod list → first row + featured banner
 * 2. Each subcategory → additional rows
 *
 * Each non-empty list is added as a row via [addMovieRow].
 *
 * @param category The [QhdVodCategory] to load movies for.
 */
internal suspend fun VodActivity.fetchCategoryRows(category: QhdVodCategory) {
        // Any exception, including one from a single subcategory, skips the remaining
        // subcategories, but rows already added stay on screen.
        try {
            // The category's own movies come first and supply the featured item,
            // preferring one that has a key picture.
            val content = ContentRepository.current.getVodContent(category.id)
            if (content.isNotEmpty()) {
                addMovieRow(category.name, content, category.id)
                // first() cannot fail here because the list was checked to be non-empty.
                setFeaturedItem(content.firstOrNull { !it.KeyPicture.isNullOrEmpty() } ?: content.first())
            }

            // Each subcategory with content becomes its own row
            if (category.subcategories > 0) {
                // A failed response adds no rows and does not throw, so only the category's own
                // row may be shown.
                val response = ApiClient.qhdApi.getVodSubcategories(catId = category.id)
                if (response.isSuccessful) {
                    response.body()?.categories?.forEach { sub ->
                        val subMovies = ContentRepository.current.getVodContent(sub.id)
                        if (subMovies.isNotEmpty()) {
                            addMovieRow(sub.name, subMovies, sub.id)
                        }
                    }
                }
            }

            // This is decided only after all rows are added, so it reflects the final row count.
            emptyView.visibility = if (rowsContainer.childCount == 0) View.VISIBLE else View.GONE

        } catch (e: CancellationException) {
            // A closed screen cancels the load: that is no error to show.
            throw e
        } catch (e: Exception) {
            Log.e("VodActivity", "Failed to load category: ${e.message}", e)
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            emptyView.visibility = View.VISIBLE
        } finally {
            // This runs on both success and failure, so the spinner and pull-to-refresh always
            // stop.
            progressBar.visibility = View.GONE
            swipeRefresh.isRefreshing = false
        }
    }
