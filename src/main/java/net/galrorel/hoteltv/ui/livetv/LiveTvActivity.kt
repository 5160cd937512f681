/*
 * Shows live TV channels as a horizontal row of category chips above a three-column channel grid,
 * and starts playback when a channel is picked. loadChannels fetches the categories, orders them
 * by the guest language and flattens their channels into allChannels. filterChannels narrows that
 * flat list by selectedCategoryId and pushes the result to the grid. A chip tap toggles the
 * selected category and refilters; a grid tap goes to playChannel, which rebuilds a playable list
 * from categories and hands it to PlayerActivity as parallel intent lists. setupUI must run before
 * loadChannels, because loading writes into both adapters.
 */
package net.galrorel.hoteltv.ui.livetv

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

import kotlinx.coroutines.launch

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdChannel
import net.galrorel.hoteltv.api.QhdChannelCategory
import net.galrorel.hoteltv.databinding.ActivityLiveTvBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.utils.ChannelLanguageOrder

class LiveTvActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityLiveTvBinding
    private lateinit var categoryAdapter: CategoryChipAdapter
    private lateinit var channelAdapter: ChannelGridAdapter
    /**
     * Lazy, so the app prefs are first read inside loadChannels when the guest language is needed.
     */
    private val prefs by lazy { HotelTvApp.instance.prefs }

    /**
     * Language-ordered categories; playChannel reads these rather than the filtered grid, so the
     * player always gets every category.
     */
    private var categories: List<QhdChannelCategory> = emptyList()
    private var allChannels: List<ChannelWithCategory> = emptyList()
    /**
     * Null means no filter, and the grid shows all channels.
     */
    private var selectedCategoryId: Int? = null

    /**
     * Flat grid entry; a channel listed under two categories yields two entries, one per category.
     */
    data class ChannelWithCategory(
        val channel: QhdChannel,
        val categoryId: Int,
        val categoryName: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveTvBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        loadChannels()
    }

    private fun setupUI() {
        // Category chips row
        categoryAdapter = CategoryChipAdapter { categoryId ->
            selectedCategoryId = if (selectedCategoryId == categoryId) null else categoryId
            categoryAdapter.setSelected(selectedCategoryId)
            filterChannels()
        }
        binding.categoriesRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@LiveTvActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
        }

        // Channel grid
        channelAdapter = ChannelGridAdapter { channelWithCat ->
            playChannel(channelWithCat.channel)
        }
        binding.channelsRecyclerView.apply {
            layoutManager = GridLayoutManager(this@LiveTvActivity, 3)
            adapter = channelAdapter
        }
    }

    private fun loadChannels() {
        // The finally block hides this again whether loading succeeds or fails.
        binding.loadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The sync finishes before ContentRepository.current is read on the next line.
                ContentRepository.syncProviderFromCms()
                val rawCats = ContentRepository.current.getChannelCategories()
                // An empty guest language falls back to "en".
                val lang = prefs.guestLanguage.ifEmpty { "en" }
                // Only the ordered list is kept; the second value of the pair is ignored.
                val (ordered, _) = ChannelLanguageOrder.languageFirst(rawCats, lang)
                categories = ordered
                val channels = mutableListOf<ChannelWithCategory>()
                for (cat in categories) {
                    // A category whose channels list is null adds no entries but still appears as
                    // a chip.
                    cat.channels?.forEach { channel ->
                        channels.add(ChannelWithCategory(channel, cat.ID, cat.Name))
                    }
                }
                allChannels = channels

                // Show categories as chips
                categoryAdapter.submitList(categories)
                // Fills the grid, the count text and the empty view from allChannels.
                filterChannels()

                // filterChannels already shows emptyView when no channels match; this adds a toast
                // only when there are no categories at all.
                if (categories.isEmpty()) {
                    binding.emptyView.visibility = View.VISIBLE
                    Toast.makeText(this@LiveTvActivity, R.string.no_channels_available, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@LiveTvActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                finish()
            } finally {
                binding.loadingView.visibility = View.GONE
            }
        }
    }

    private fun filterChannels() {
        val filtered = if (selectedCategoryId != null) {
            allChannels.filter { it.categoryId == selectedCategoryId }
        } else {
            allChannels
        }
        channelAdapter.submitList(filtered)
        // The count reflects the filtered list, not the total.
        binding.channelCount.text = "${filtered.size} channels"
        binding.emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun playChannel(channel: QhdChannel) {
        // A channel with a null or empty Address cannot be played, so only a toast is shown.
        if (channel.Address.isNullOrEmpty()) {
            Toast.makeText(this, R.string.channel_not_available, Toast.LENGTH_SHORT).show()
            return
        }

        // Build full channel list grouped by category for PlayerActivity
        val nonEmptyCats = categories.filter { !it.channels.isNullOrEmpty() }
        // These five lists are parallel: the same index describes the same playable channel.
        val allUrls = mutableListOf<String>()
        val allNames = mutableListOf<String>()
        val allIds = mutableListOf<Int>()
        val allLogos = mutableListOf<String>()
        val allCatIds = mutableListOf<Int>()
        // Matching is by ID and the last match wins; if channel 12 sits at flat index 3 under one
        // category and index 9 under a later one, currentIndex becomes 9.
        var currentIndex = 0

        for (cat in nonEmptyCats) {
            cat.channels?.forEach { ch ->
                if (!ch.Address.isNullOrEmpty()) {
                    allUrls.add(ch.Address)
                    allNames.add(ch.Name)
                    allIds.add(ch.ID)
                    // A missing logo is sent as an empty string so the list stays aligned with the
                    // others.
                    allLogos.add(ch.KeyPicture ?: "")
                    allCatIds.add(cat.ID)
                    if (ch.ID == channel.ID) {
                        currentIndex = allUrls.size - 1
                    }
                }
            }
        }

        // These come from nonEmptyCats, including a category whose channels all lack addresses and
        // so add no entries.
        val categoryIds = nonEmptyCats.map { it.ID }
        val categoryNames = nonEmptyCats.map { it.Name }

        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url", channel.Address)
            putExtra("title", channel.Name)
            putExtra("type", "live")
            putStringArrayListExtra("channel_urls", ArrayList(allUrls))
            putStringArrayListExtra("channel_names", ArrayList(allNames))
            putExtra("channel_index", currentIndex)
            putIntegerArrayListExtra("channel_ids", ArrayList(allIds))
            putStringArrayListExtra("channel_logos", ArrayList(allLogos))
            putIntegerArrayListExtra("channel_category_ids", ArrayList(allCatIds))
            putIntegerArrayListExtra("category_ids", ArrayList(categoryIds))
            putStringArrayListExtra("category_names", ArrayList(categoryNames))
        })
    }

    // ========================
    // Category Chip Adapter
    // ========================
    inner class CategoryChipAdapter(
        private val onCategoryClick: (Int) -> Unit
    ) : RecyclerView.Adapter<CategoryChipAdapter.ViewHolder>() {

        /**
         * Both lists are replaced wholesale; each change redraws every chip through
         * notifyDataSetChanged.
         */
        private var items: List<QhdChannelCategory> = emptyList()
        private var selectedId: Int? = null

        fun submitList(list: List<QhdChannelCategory>) {
            items = list
            notifyDataSetChanged()
        }

        fun setSelected(selectedId: Int?) {
            this.selectedId = selectedId
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_chip, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cat = items[position]
            // Compared with the adapter's own selectedId, which setSelected keeps in step with the
            // activity's selection.
            val isSelected = cat.ID == selectedId
            holder.chipText.text = cat.Name
            holder.chipCard.setCardBackgroundColor(
                holder.chipCard.resources.getColor(
                    if (isSelected) R.color.primary_blue else R.color.card_background, null
                )
            )
            holder.chipCard.strokeColor = holder.chipCard.resources.getColor(
                if (isSelected) R.color.primary_blue else R.color.border_color, null
            )

            // Only the ID is passed up; the activity decides whether this selects or clears.
            holder.chipCard.setOnClickListener { onCategoryClick(cat.ID) }

            // Focus adds a thicker blue stroke and elevation; on focus loss the stroke colour is
            // worked out from selectedId at that moment, so it follows selection changes made
            // after binding.
            holder.chipCard.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    holder.chipCard.strokeColor = holder.chipCard.resources.getColor(R.color.primary_blue, null)
                    holder.chipCard.strokeWidth = 4
                    holder.chipCard.cardElevation = 6f
                } else {
                    holder.chipCard.strokeColor = holder.chipCard.resources.getColor(
                        if (cat.ID == selectedId) R.color.primary_blue else R.color.border_color, null
                    )
                    holder.chipCard.strokeWidth = 2
                    holder.chipCard.cardElevation = 0f
                }
            }
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val chipCard: MaterialCardView = itemView.findViewById(R.id.chipCard)
            val chipText: TextView = itemView.findViewById(R.id.chipText)
        }
    }

    // ========================
    // Channel Grid Adapter
    // ========================
    inner class ChannelGridAdapter(
        private val onChannelClick: (ChannelWithCategory) -> Unit
    ) : RecyclerView.Adapter<ChannelGridAdapter.ViewHolder>() {

        /**
         * Filtered entries as last given to submitList.
         */
        private var items: List<ChannelWithCategory> = emptyList()

        fun submitList(list: List<ChannelWithCategory>) {
            items = list
            notifyDataSetChanged()
        }

        /**
         * Returns the same list reference that submitList stored.
         */
        fun getCurrentList(): List<ChannelWithCategory> = items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_channel_grid, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.name.text = item.channel.Name

            // Glide loads the logo with the TV icon as a placeholder while it fetches.
            if (!item.channel.KeyPicture.isNullOrEmpty()) {
                Glide.with(holder.itemView)
                    .load(item.channel.KeyPicture)
                    .placeholder(R.drawable.ic_live_tv)
                    .into(holder.logo)
            } else {
                // Setting the icon directly replaces any image a recycled holder was still
                // showing.
                holder.logo.setImageResource(R.drawable.ic_live_tv)
            }

            // Passes the whole entry; the activity uses only its channel.
            holder.card.setOnClickListener { onChannelClick(item) }
            // Focus highlight for remote navigation; losing focus always restores the plain
            // border, since the grid has no selected state.
            holder.card.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    holder.card.strokeColor = this@LiveTvActivity.resources.getColor(R.color.primary_blue, null)
                    holder.card.strokeWidth = 6
                    holder.card.cardElevation = 8f
                } else {
                    holder.card.strokeColor = this@LiveTvActivity.resources.getColor(R.color.border_color, null)
                    holder.card.strokeWidth = 2
                    holder.card.cardElevation = 2f
                }
            }
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * These IDs must exist in item_channel_grid, or findViewById fails when the holder is
             * created.
             */
            val card: MaterialCardView = itemView.findViewById(R.id.channelCard)
            val logo: ImageView = itemView.findViewById(R.id.channelLogo)
            val name: TextView = itemView.findViewById(R.id.channelName)
        }
    }
}
