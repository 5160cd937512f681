package net.galrorel.hoteltv.ui.player

import android.util.Log
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.gone
import net.galrorel.hoteltv.utils.toast
import net.galrorel.hoteltv.utils.visible
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null

    // Stream parameters
    private var streamUrl: String = ""
    private var title: String = ""
    /**
     * Only "live" is checked for here. Any other value takes the player view's controller path.
     */
    private var contentType: String = "vod"

    // Channel sidebar state
    private var isTimeshifting = false

    private var isChannelSidebarVisible = false
    private var channelSidebarAdapter: ChannelSidebarAdapter? = null
    private var currentChannelIndex = 0
    private var sidebarChannels: List<SidebarChannel> = listOf()

    private var liveStreamUrl: String? = null

    private var retryCount = 0

    // ============ Channel Sidebar Functions ============

    private fun updateCurrentChannelInfoBox(channel: SidebarChannel?, number: Int) {
        // Returns quietly when the layout has no sidebar include or info box.
        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return
        val currentChannelBox = include.findViewById<android.view.View>(R.id.currentChannelBox) ?: return

        if (channel == null) {
            currentChannelBox.gone()
            return
        }

        currentChannelBox.visible()

        val tvNumber = include.findViewById<TextView>(R.id.tvCurrentChannelNumber)
        val tvName = include.findViewById<TextView>(R.id.tvCurrentChannelName)

        tvNumber?.text = number.toString()
        tvName?.text = channel.name

        // The bottom bar's click listeners capture this channel, so the favourite button always
        // toggles the channel shown last.
        updateBottomInfoBar(channel)
    }

    private fun updateBottomInfoBar(channel: SidebarChannel?) {
        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return

        val tvTime = include.findViewById<TextView>(R.id.tvCurrentTime)
        // The time is taken once per refresh and does not tick on its own.
        tvTime?.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

        include.findViewById<android.view.View>(R.id.btnShowEpg)?.setOnClickListener {
            hideChannelSidebar()
            toggleEpgTimeline()
        }

        include.findViewById<android.view.View>(R.id.btnAddFavorite)?.let { btnFavorite ->
            val ivFavoriteIcon = include.findViewById<ImageView>(R.id.ivFavoriteIcon)
            val tvFavoriteText = include.findViewById<TextView>(R.id.tvFavoriteText)
            btnFavorite.setOnClickListener {
                channel?.let { toggleChannelFavorite(it, ivFavoriteIcon, tvFavoriteText) }
            }
        }

        channel?.let { loadEpgForChannel(it.id) }
    }

    private fun loadEpgForChannel(channelId: Int) {
        // The launch is tied to lifecycleScope and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val response = qhdApi.getEpg(channelId)
                if (response.isSuccessful) {
                    val programs = response.body()?.programmes ?: emptyList()
                    // Only the first programme flagged live is used. If none is flagged, the else
                    // branch shows the channel name instead.
                    val currentProgram = programs.find { it.isLive }
                    runOnUiThread {
                        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return@runOnUiThread
                        val tvProgramTitle = include.findViewById<TextView>(R.id.tvProgramTitle)
                        val tvProgramDesc = include.findViewById<TextView>(R.id.tvProgramDescription)
                        val tvProgramStart = include.findViewById<TextView>(R.id.tvProgramStartTime)
                        val tvProgramEnd = include.findViewById<TextView>(R.id.tvProgramEndTime)
                        val programProgress = include.findViewById<ProgressBar>(R.id.programProgress)
                        val unavailable = getString(R.string.program_guide_not_available)

                        if (currentProgram != null) {
                            tvProgramTitle?.text = currentProgram.title
                            tvProgramDesc?.text = currentProgram.description
                                ?: "Program on ${sidebarChannels.getOrNull(currentChannelIndex)?.name ?: ""}"
                            tvProgramStart?.text = currentProgram.startTimeFormatted.ifEmpty { "--:--" }
                            tvProgramEnd?.text = currentProgram.endTimeFormatted.ifEmpty { "--:--" }
                            // Keeps the bar within 0..100, so 130 shows as 100 and -5 as 0.
                            programProgress?.progress = currentProgram.progressPercent.coerceIn(0, 100)
                        } else {
                            tvProgramTitle?.text = sidebarChannels.getOrNull(currentChannelIndex)?.name
                                ?: getString(R.string.no_program_info)
                            tvProgramDesc?.text = unavailable
                            tvProgramStart?.text = "--:--"
                            tvProgramEnd?.text = "--:--"
                            programProgress?.progress = 0
                        }
                    }
                } else {
                    Log.e("PlayerActivity", "Failed to load EPG: ${response.code()}")
                    runOnUiThread {
                        val include = findViewById<android.view.View>(R.id.channelSidebarInclude) ?: return@runOnUiThread
                        val tvProgramTitle = include.findViewById<TextView>(R.id.tvProgramTitle)
                        val tvProgramDesc = include.findViewById<TextView>(R.id.tvProgramDescription)
                        tvProgramTitle?.text = sidebarChannels.getOrNull(currentChannelIndex)?.name
                            ?: getString(R.string.no_program_info)
                        tvProgramDesc?.text = getString(R.string.program_guide_not_available)
                    }
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "EPG error: ${e.message}")
            }
        }
    }

    private fun toggleChannelFavorite(
        channel: SidebarChannel,
        ivFavoriteIcon: android.widget.ImageView?,
        tvFavoriteText: android.widget.TextView?
    ) {
        // This flips the flag on the shared SidebarChannel object. Here only that flag, the icon,
        // the label and a toast change.
        channel.isFavorite = !channel.isFavorite
        if (channel.isFavorite) {
            ivFavoriteIcon?.setImageResource(android.R.drawable.btn_star_big_on)
            tvFavoriteText?.text = getString(R.string.remove_from_favorites)
            toast("Added to favorites")
        } else {
            ivFavoriteIcon?.setImageResource(android.R.drawable.btn_star_big_off)
            tvFavoriteText?.text = getString(R.string.add_to_favorites)
            toast("Removed from favorites")
        }
    }

    private fun hideChannelSidebar() {
        val include = findViewById<android.view.View>(R.id.channelSidebarInclude)
        // Falls back to hiding the whole include when it has no inner sidebar view.
        val sidebar = include?.findViewById<android.view.View>(R.id.channelSidebar) ?: include
        sidebar?.gone()
        isChannelSidebarVisible = false
        binding.btnToggleChannelList.gone()

        // Live content uses its own controls, while everything else uses the player view's
        // built-in controller.
        if (contentType == "live") {
            showLiveControls()
        } else {
            binding.playerView.showController()
        }
    }

    private fun switchToChannelFromSidebar(channel: SidebarChannel) {
        // Channels are matched by id, not by object identity. An unknown id changes nothing, but
        // the sidebar is still hidden below.
        val index = sidebarChannels.indexOfFirst { it.id == channel.id }
        if (index >= 0) {
            currentChannelIndex = index

            // Leave timeshift before switching so the new channel starts with the live badge and
            // no stored live URL.
            if (isTimeshifting) {
                isTimeshifting = false
                liveStreamUrl = ""
                binding.timeshiftBadge.gone()
                binding.btnReturnToLiveTop.gone()
                binding.liveBadge.visible()
            }

            streamUrl = channel.url
            title = channel.name
            // Reset so retries counted for the previous stream don't carry over to the new one.
            retryCount = 0
            binding.titleText.text = title
            binding.loadingView.visible()

            // With no player, only the title, loading view, sidebar highlight and guide update,
            // and nothing plays.
            player?.let {
                val mediaItem = MediaItem.fromUri(streamUrl)
                it.setMediaItem(mediaItem)
                it.prepare()
                it.play()
            }

            channelSidebarAdapter?.updateCurrentChannel(channel.id)
            loadEpgForChannel(channel.id)
        }
        hideChannelSidebar()
    }
}
