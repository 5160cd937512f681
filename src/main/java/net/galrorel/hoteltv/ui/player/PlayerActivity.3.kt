package net.galrorel.hoteltv.ui.player

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.databinding.LayoutChannelSidebarBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.orEmpty
import net.galrorel.hoteltv.utils.visible

class PlayerActivity :
    BaseLocaleActivity() {
    private lateinit var binding: ActivityPlayerBinding
    private var title: String? = ""
    private var contentType: String = "vod"

    private val LIVE_CONTROLS_TIMEOUT_MS = AppConfig.LIVE_CONTROLS_TIMEOUT_MS
    private var isChannelSidebarVisible = false
    private var isEpgTimelineVisible = false
    private var isTvTrackPanelVisible = false

    private var channelUrls: ArrayList<String>? = null
    private var currentChannelIndex = 0

    private var currentCategoryIndex = 0

    private var sidebarChannels: List<SidebarChannel> = emptyList()
    private var sidebarCategories: List<SidebarCategory> = emptyList()

    private var channelSidebarAdapter: ChannelSidebarAdapter? = null
    private var channelSidebarBinding: LayoutChannelSidebarBinding? = null

    private fun setupChannelSidebar() {
        Log.d("PlayerActivity", "setupChannelSidebar: type=$contentType, sidebarChannels=${sidebarChannels.size}, channelUrls=${channelUrls?.size ?: 0}")
        
        // Only show sidebar for live TV mode
        if (contentType != "live") {
            Log.d("PlayerActivity", "Not live TV, hiding sidebar toggle")
            binding.btnToggleChannelList.gone()
            return
        }

        // For live TV, check channelUrls first, then sidebarChannels
        val hasChannels = (channelUrls?.size ?: 0) >= 1 || 
                          sidebarChannels.size >= 1
        if (!hasChannels) {
            Log.d("PlayerActivity", "No channels at all, hiding sidebar toggle")
            binding.btnToggleChannelList.gone()
            return
        }

        try {
            val sidebarInclude = findViewById<View>(R.id.channelSidebarInclude)
            Log.d("PlayerActivity", "Sidebar view found: ${sidebarInclude != null}")
            
            if (sidebarInclude == null) { 
                Log.e("PlayerActivity", "Channel sidebar view not found")
                binding.btnToggleChannelList.gone(); 
                return 
            }
    
            val sidebarContainer = sidebarInclude.findViewById<View>(R.id.channelSidebar) ?: sidebarInclude
            Log.d("PlayerActivity", "Sidebar container: ${sidebarContainer.javaClass.simpleName}")
            
            // Hide the live toggle button
            binding.btnToggleChannelList.gone()
    
            val btnPrev = sidebarInclude.findViewById<View>(R.id.btnPrevCategoryText)
            val btnNext = sidebarInclude.findViewById<View>(R.id.btnNextCategoryText)
            val tvCategoryName = sidebarInclude.findViewById<TextView>(R.id.tvCategoryName)
            val rvChannelList = sidebarInclude.findViewById<RecyclerView>(R.id.rvChannelList)
            
            Log.d("PlayerActivity", "Sidebar views: prev=${btnPrev != null}, next=${btnNext != null}, cat=${tvCategoryName != null}, rv=${rvChannelList != null}")
    
            // Bind binding to the included layout root to access its views
            channelSidebarBinding = try {
                LayoutChannelSidebarBinding.bind(sidebarInclude)
            } catch (e: Exception) { 
                Log.e("PlayerActivity", "Failed to bind sidebar: ${e.message}")
                null 
            }
    
            btnPrev?.setOnClickListener { navigateCategory(-1) }
            btnNext?.setOnClickListener { navigateCategory(1) }
    
            if (rvChannelList != null) {
                rvChannelList.layoutManager = LinearLayoutManager(this)
                // -1 is passed when currentChannelIndex has no sidebar channel, so no row is
                // marked as current.
                channelSidebarAdapter = ChannelSidebarAdapter(
                    getFilteredChannels(),
                    sidebarChannels.getOrNull(currentChannelIndex)?.id ?: -1
                ) { switchToChannelFromSidebar(it) }
                rvChannelList.adapter = channelSidebarAdapter
                Log.d("PlayerActivity", "Channel adapter set with ${getFilteredChannels().size} channels")
            }
            updateCategoryDisplay()
            Log.d("PlayerActivity", "Channel sidebar setup complete!")
        } catch (e: Exception) {
            // Any failure during setup leaves the toggle hidden and the player still runs without
            // a sidebar.
            Log.e("PlayerActivity", "Error setting up channel sidebar: ${e.message}", e)
            binding.btnToggleChannelList.gone()
        }
    }

    /**
     * Returns the whole list when there are no categories, when the index is 0 or negative, or
     * when the index has no matching category. Otherwise it keeps only channels whose categoryId
     * matches that category.
     */
    private fun getFilteredChannels(): List<SidebarChannel> {
        if (sidebarCategories.isEmpty() || currentCategoryIndex < 0) return sidebarChannels
        val category = sidebarCategories.getOrNull(currentCategoryIndex)
        return if (category != null && currentCategoryIndex != 0) {
            sidebarChannels.filter { it.categoryId == category.id }
        } else {
            sidebarChannels
        }
    }

    private fun updateCategoryDisplay() {
        val categoryName = if (sidebarCategories.isNotEmpty() && currentCategoryIndex != 0) {
            sidebarCategories.getOrNull(currentCategoryIndex)?.name ?: getString(R.string.all_channels)
        } else {
            getString(R.string.all_channels)
        }
        val tvName = channelSidebarBinding?.tvCategoryName ?: findViewById<TextView>(R.id.tvCategoryName)
        tvName?.text = categoryName
    }

    private fun navigateCategory(direction: Int) {
        if (sidebarCategories.isEmpty()) return
        val totalCategories = sidebarCategories.size + 1
        // Slot 0 is "All channels", so there is one more slot than categories. Adding
        // totalCategories before the modulo keeps a step of -1 from going negative: with 3
        // categories, (0 - 1 + 4) % 4 = 3.
        currentCategoryIndex = (currentCategoryIndex + direction + totalCategories) % totalCategories
        updateCategoryDisplay()
        channelSidebarAdapter?.updateChannels(
            getFilteredChannels(),
            sidebarChannels.getOrNull(currentChannelIndex)?.id ?: -1
        )
    }
    
    private val liveControlsHandler = Handler(Looper.getMainLooper())
    private val hideLiveControlsRunnable = Runnable { hideLiveControls() }

    private fun showLiveControls() {
        if (contentType != "live") return
        
        updateLiveChannelInfo()

        binding.channelInfoText.visible()
        binding.topControls.visible()
        binding.epgButton.visible()
        
        binding.subtitleButton.visible()
        binding.qualityButton.visible()
        binding.serverButton.visible()
        
        // Clearing the pending hide first restarts the timeout, so repeated key presses extend the
        // controls instead of queueing several hides.
        liveControlsHandler.removeCallbacks(hideLiveControlsRunnable)
        liveControlsHandler.postDelayed(hideLiveControlsRunnable, LIVE_CONTROLS_TIMEOUT_MS)
    }

    private fun hideLiveControls() {
        if (contentType != "live") return
        
        // Controls stay up while any panel is open. No new hide is posted, so they remain until
        // showLiveControls runs again.
        if (!isChannelSidebarVisible && !isEpgTimelineVisible && !isTvTrackPanelVisible) {
            binding.channelInfoText.gone()
            binding.topControls.gone()
            binding.epgButton.gone()
            binding.subtitleButton.gone()
            binding.qualityButton.gone()
            binding.serverButton.gone()
            currentFocus?.clearFocus()
        }
    }

    private fun updateLiveChannelInfo() {
        if (contentType != "live") return
        
        // The displayed number is 1-based: index 0 is shown as "1  Name".
        val channelNumber = currentChannelIndex + 1
        val channelName = title?.toString().orEmpty()
        // A blank title clears the overlay text instead of showing a bare number.
        val channelInfo = if (channelName.isNotBlank()) {
            "$channelNumber  $channelName"
        } else {
            ""
        }
        binding.channelInfoText.text = channelInfo
    }

    private fun toggleChannelSidebar() {
        if (isChannelSidebarVisible) hideChannelSidebar() else showChannelSidebar()
    }

    private fun showChannelSidebar() {
        val sidebarInclude = findViewById<View>(R.id.channelSidebarInclude) ?: return
        val sidebarContainer = sidebarInclude.findViewById<View>(R.id.channelSidebar) ?: sidebarInclude
        sidebarContainer.visible()
        isChannelSidebarVisible = true
        binding.btnToggleChannelList.gone()
        binding.btnToggleChannelList.setImageResource(R.drawable.ic_chevron_left)

        val filteredChannels = getFilteredChannels()
        channelSidebarAdapter?.updateChannels(
            filteredChannels,
            sidebarChannels.getOrNull(currentChannelIndex)?.id ?: -1
        )
        
        val currentChannel = sidebarChannels.getOrNull(currentChannelIndex)
        // indexOfFirst gives -1 when the current channel is not in the filtered category, so the
        // info box then gets channel number 0.
        val currentPosition = filteredChannels.indexOfFirst { currentChannel != null && it.id == currentChannel.id }
        val channelNumber = currentPosition + 1
        updateCurrentChannelInfoBox(currentChannel, channelNumber)

        // Wait for RV to be laid out, then focus first channel
        sidebarInclude.findViewById<RecyclerView>(R.id.rvChannelList)?.let { rv ->
            if (filteredChannels.isNotEmpty()) {
                focusFirstChannelReliably(rv)
            }
        }

        // The player controller and top bar are hidden so they do not compete with the sidebar for
        // focus.
        binding.playerView.hideController()
        binding.topControls.gone()
    }

    private fun focusFirstChannelReliably(rv: RecyclerView) {
        // Without a LinearLayoutManager there is no scroll-to-top step. The first attached child
        // gets focus after the next layout.
        val lm = rv.layoutManager as? LinearLayoutManager ?: run {
            // Fallback
            rv.post { rv.getChildAt(0)?.requestFocus() }
            return
        }
        
        // Blocks item focus while the scroll and relayout run, so no half-bound row grabs focus
        // first.
        rv.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        lm.scrollToPositionWithOffset(0, 0)
        
        // Use a listener that removes itself
        rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on the first layout pass, so each call focuses once
                // and listeners never pile up.
                rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Item focus must be allowed again before the first row can take it.
                rv.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                val firstView = rv.findViewHolderForAdapterPosition(0)?.itemView
                if (firstView != null) {
                    if (rv.hasFocus()) {
                        // Move focus from RV to first child when the list already holds focus
                        firstView.requestFocus()
                    } else {
                        // The list does not hold focus here, so requestFocusFromTouch is used to
                        // pull focus in from outside the list.
                        firstView.requestFocusFromTouch()
                    }
                }
            }
        })
    }

}
