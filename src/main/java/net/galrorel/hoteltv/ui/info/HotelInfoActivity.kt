/*
 * Shows hotel information pages sorted into categories, above a cross-fading gallery slideshow.
 * onCreate sets up both lists and then starts two separate coroutine fetches. The info pages are
 * grouped by type into the category list, and the first category is selected. The gallery URLs
 * start a tick that reposts itself on a main-thread Handler. Choosing a category fills the page
 * list with that type's pages in sorted order, and tapping a page opens a detail activity that
 * receives the page's fields as extras. onPause and onDestroy remove the pending tick, and
 * onResume posts it again.
 */
package net.galrorel.hoteltv.ui.info

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.databinding.ActivityHotelInfoBinding
import net.galrorel.hoteltv.models.InfoPage
import net.galrorel.hoteltv.ui.BaseLocaleActivity

class HotelInfoActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityHotelInfoBinding
    private lateinit var categoryAdapter: InfoCategoryAdapter
    private lateinit var pageAdapter: InfoPageAdapter
    private val prefs by lazy { HotelTvApp.instance.prefs }

    private var allPages: List<InfoPage> = emptyList()
    private var pagesByType: Map<String, List<InfoPage>> = emptyMap()
    private var selectedCategory: String? = null

    // ── Gallery slideshow ────────────────────────────────────────────────────
    private val galleryHandler = Handler(Looper.getMainLooper())
    private var galleryUrls: List<String> = emptyList()
    private var galleryIndex = 0
    /**
     * Records which of the two stacked image views is currently shown; each tick loads the next
     * image into the other view.
     */
    private var galleryShowingA = true
    private val galleryStepMs = 4500L
    private val galleryFadeMs = 700L

    /**
     * With 3 URLs the index goes 0→1→2→0. The tick posts itself again after each step and returns
     * without reposting when there are fewer than two URLs, which ends the loop.
     */
    private val galleryTick = object : Runnable {
        override fun run() {
            if (galleryUrls.size < 2) return
            galleryIndex = (galleryIndex + 1) % galleryUrls.size
            val url = galleryUrls[galleryIndex]
            val toShow = if (galleryShowingA) binding.galleryImageB else binding.galleryImageA
            val toHide = if (galleryShowingA) binding.galleryImageA else binding.galleryImageB
            // Load new URL into the hidden ImageView, then fade it in
            Glide.with(this@HotelInfoActivity).load(url).centerCrop().into(toShow)
            // The 700 ms fade is shorter than the 4500 ms step, so each crossfade ends before the
            // next tick starts.
            toShow.animate().alpha(1f).setDuration(galleryFadeMs).start()
            toHide.animate().alpha(0f).setDuration(galleryFadeMs).start()
            galleryShowingA = !galleryShowingA
            galleryHandler.postDelayed(this, galleryStepMs)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHotelInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        loadInfoPages()
        loadGallery()
    }

    /**
     * Reads the body even when the response fails. A null body, a missing gallery or a list of
     * only blank URLs returns early, leaving galleryUrls empty and the frame visibility unchanged.
     */
    private fun loadGallery() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.getHotelInfo(prefs.hotelCode, prefs.guestLanguage)
                val urls = response.body()?.gallery?.filter { it.isNotBlank() } ?: emptyList()
                if (urls.isEmpty()) return@launch
                galleryUrls = urls
                galleryIndex = 0
                binding.galleryFrame.visibility = View.VISIBLE
                // The first image goes into view A because galleryShowingA starts as true.
                Glide.with(this@HotelInfoActivity).load(urls[0]).centerCrop().into(binding.galleryImageA)
                // A single image stays still, because no tick is ever posted for it.
                if (urls.size > 1) galleryHandler.postDelayed(galleryTick, galleryStepMs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending callback stops the slideshow, since only run itself and these
        // lifecycle methods post it.
        galleryHandler.removeCallbacks(galleryTick)
    }

    override fun onResume() {
        super.onResume()
        // A gallery that arrived while paused has already posted a tick; this replaces it.
        galleryHandler.removeCallbacks(galleryTick)
        // The slideshow restarts with a full step delay and keeps the current galleryIndex.
        if (galleryUrls.size > 1) galleryHandler.postDelayed(galleryTick, galleryStepMs)
    }

    override fun onDestroy() {
        super.onDestroy()
        galleryHandler.removeCallbacks(galleryTick)
    }

    private fun setupUI() {
        categoryAdapter = InfoCategoryAdapter { type ->
            selectedCategory = type
            showCategory(type)
        }
        binding.categoryRecycler.layoutManager = LinearLayoutManager(this)
        binding.categoryRecycler.adapter = categoryAdapter

        pageAdapter = InfoPageAdapter { page ->
            openPageDetail(page)
        }
        binding.pagesRecycler.layoutManager = LinearLayoutManager(this)
        binding.pagesRecycler.adapter = pageAdapter
        // Lets page items draw outside their own bounds and into the list's padding.
        binding.pagesRecycler.clipChildren = false
        binding.pagesRecycler.clipToPadding = false
    }

    private fun loadInfoPages() {
        // The finally block hides the loading view in every case: success, an unsuccessful
        // response or an exception. An unsuccessful response leaves the previous pages in place.
        binding.loadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.getInfoPages(prefs.hotelCode, prefs.guestLanguage)
                if (response.isSuccessful) {
                    allPages = response.body()?.pages ?: emptyList()
                    organizePages()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                binding.loadingView.visibility = View.GONE
            }
        }
    }

    /**
     * Known types come first, in CATEGORY_CONFIG order. Other types follow in the order groupBy
     * first met them.
     */
    private fun organizePages() {
        // Group pages by type
        pagesByType = allPages.groupBy { it.pageType }

        // Build nav items only for types that have content
        val categories = mutableListOf<InfoCategoryItem>()

        // Add predefined categories that have content
        CATEGORY_CONFIG.forEach { (type, config) ->
            if (pagesByType.containsKey(type) && pagesByType[type]!!.isNotEmpty()) {
                categories.add(
                    InfoCategoryItem(
                        type = type,
                        title = getString(config.first),
                        iconRes = config.second,
                        count = pagesByType[type]!!.size
                    )
                )
            }
        }

        // Add any other unknown types that have content
        pagesByType.keys.filter { it !in CATEGORY_CONFIG }.forEach { type ->
            val pages = pagesByType[type] ?: return@forEach
            // A type outside the config gets a derived title, so "room_service" becomes "Room
            // service", together with the generic info icon.
            categories.add(
                InfoCategoryItem(
                    type = type,
                    title = type.replace("_", " ").replaceFirstChar { it.uppercase() },
                    iconRes = R.drawable.ic_info,
                    count = pages.size
                )
            )
        }

        categoryAdapter.submitList(categories)

        // Auto-select first category
        if (categories.isNotEmpty()) {
            // When there are no categories, the page list and the title keep whatever they showed
            // before.
            selectedCategory = categories[0].type
            showCategory(categories[0].type)
        }
    }

    private fun showCategory(categoryType: String) {
        // An unknown key gives an empty list. sortedBy is stable, so pages with equal sortOrder
        // keep the server's order.
        val pages = pagesByType[categoryType]?.sortedBy { it.sortOrder } ?: emptyList()
        pageAdapter.submitList(pages)

        // Update section title
        val config = CATEGORY_CONFIG[categoryType]
        // Uses the same underscore-to-space fallback as organizePages, so an unknown type's header
        // matches its list entry.
        binding.categoryTitle.text = config?.let { getString(it.first) }
            ?: categoryType.replace("_", " ").replaceFirstChar { it.uppercase() }
    }

    private fun openPageDetail(page: InfoPage) {
        // The extras use plain string keys, and the detail activity has to read them under exactly
        // these names.
        val intent = android.content.Intent(this, HotelInfoDetailActivity::class.java)
        intent.putExtra("extra_title", page.title)
        intent.putExtra("extra_content", page.content)
        intent.putExtra("extra_image", page.image)
        intent.putExtra("extra_page_type", page.pageType)
        startActivity(intent)
    }

    companion object {
        /**
         * linkedMapOf keeps insertion order, and that order sets the order of the known
         * categories. In each Pair, first is the title string resource and second is the icon
         * drawable.
         */
        val CATEGORY_CONFIG = linkedMapOf(
            "hotel_guide" to Pair(R.string.info_category_hotel_guide, R.drawable.ic_hotel_guide),
            "city_guide" to Pair(R.string.info_category_city_guide, R.drawable.ic_city_guide),
            "attractions" to Pair(R.string.info_category_attractions, R.drawable.ic_attractions),
            "transport" to Pair(R.string.info_category_transport, R.drawable.ic_transport),
            "restaurant" to Pair(R.string.info_category_restaurant, R.drawable.ic_restaurant),
            "general" to Pair(R.string.info_category_general, R.drawable.ic_info)
        )
    }
}
