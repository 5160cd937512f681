package net.galrorel.hoteltv.ui.player

import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityPlayerBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.visible

class PlayerActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var isEpgTimelineVisible = false
    private var isChannelSidebarVisible = false
    private var isTvTrackPanelVisible = false

    /**
     * Key handling branches on exactly "vod" or "live".
     */
    private var contentType: String = "vod"
    private var controlsVisible = true
    /**
     * Index into channelUrls for the channel being played; both zap functions keep it in range
     * when wrapping.
     */
    private var currentChannelIndex: Int = 0
    private var channelNames: ArrayList<String>? = null
    /**
     * Null means no channel list, which disables channel zapping.
     */
    private var channelUrls: ArrayList<String>? = null

    private fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Priority order is track panel, then EPG timeline, then channel sidebar, then the content
        // type. Returning false lets the platform's default key handling move focus.
        if (isTvTrackPanelVisible) {
            return false
        }

        // While the EPG timeline is open, only BACK is consumed (to close it). Every other key is
        // left to the timeline's own focus handling.
        if (isEpgTimelineVisible) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideEpgTimeline()
                return true
            }
            return false
        }

        if (isChannelSidebarVisible) {
            // UP/DOWN return false so the channel list scrolls its own focus. LEFT/RIGHT are
            // consumed to switch category instead.
            return when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> false
                KeyEvent.KEYCODE_DPAD_DOWN -> false
                KeyEvent.KEYCODE_DPAD_LEFT -> { navigateCategory(-1); true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { navigateCategory(1); true }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {

                    val channelList = findViewById<View>(R.id.channelSidebarInclude)
                        ?.findViewById<RecyclerView>(R.id.rvChannelList)
                    // OK closes the sidebar only when no channel row holds focus (nothing focused,
                    // or the list itself). Otherwise it returns false so the focused row receives
                    // the click.
                    if (channelList?.findFocus() == null || channelList?.findFocus() == channelList) {
                        hideChannelSidebar()
                        true
                    } else {
                        false
                    }
                }
                KeyEvent.KEYCODE_BACK -> { hideChannelSidebar(); true }
                else -> false
            }
        }

        // Only "vod" and "live" are handled. Any other contentType falls through to return false.
        if (contentType == "vod") {
            // This ensures UI elements are visible even if player auto-hides controls
            if (keyCode in listOf(
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER
                )) {
                // Showing the controller does not consume the key; the same press still goes on to
                // the focus handling below.
                if (!controlsVisible) {
                    // Controls are hidden - show them, then continue with the navigation handling below
                    binding.playerView.showController()
                }
            }
            
            when (keyCode) {
                // LEFT walks server, quality, subtitle, then fast-forward, skipping hidden
                // buttons. From any of those three buttons the key is always consumed, even when
                // no target exists and focus stays put.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val currentFocus = getCurrentFocus()
                    val forwardBtn = binding.playerView.findViewById<android.view.View>(com.google.android.exoplayer2.ui.R.id.exo_ffwd)
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    if (currentFocus == serverBtn) {
                        if (qualityBtn.visibility == android.view.View.VISIBLE) {
                            qualityBtn.requestFocus()
                        } else if (subBtn.visibility == android.view.View.VISIBLE) {
                            subBtn.requestFocus()
                        } else if (forwardBtn != null) {
                            forwardBtn.requestFocus()
                        }
                        return true
                    }
                    if (currentFocus == qualityBtn) {
                        if (subBtn.visibility == android.view.View.VISIBLE) {
                            subBtn.requestFocus()
                        } else if (forwardBtn != null) {
                            forwardBtn.requestFocus()
                        }
                        return true
                    }
                    if (currentFocus == subBtn) {
                        if (forwardBtn != null) {
                            forwardBtn.requestFocus()
                        }
                        return true
                    }
                }
                // Unlike LEFT, RIGHT is consumed only when a visible target exists. From the last
                // button it falls through to return false and default focus search.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val currentFocus = getCurrentFocus()
                    val forwardBtn = binding.playerView.findViewById<android.view.View>(com.google.android.exoplayer2.ui.R.id.exo_ffwd)
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    if (currentFocus == forwardBtn) {
                        if (subBtn.visibility == android.view.View.VISIBLE) {
                            subBtn.requestFocus()
                            return true
                        } else if (qualityBtn.visibility == android.view.View.VISIBLE) {
                            qualityBtn.requestFocus()
                            return true
                        } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                            serverBtn.requestFocus()
                            return true
                        }
                    }

                    if (currentFocus == subBtn) {
                        if (qualityBtn.visibility == android.view.View.VISIBLE) {
                            qualityBtn.requestFocus()
                            return true
                        } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                            serverBtn.requestFocus()
                            return true
                        }
                    }

                    if (currentFocus == qualityBtn) {
                        if (serverBtn.visibility == android.view.View.VISIBLE) {
                            serverBtn.requestFocus()
                            return true
                        }
                    }
                }
                // OK clicks the three top buttons directly. With focus elsewhere it returns false,
                // so the player's own controls still get the key.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {

                    val currentFocus = getCurrentFocus()
                    if (currentFocus == binding.subtitleButton) {
                        currentFocus?.performClick()
                        return true
                    }
                    if (currentFocus == binding.qualityButton) {
                        currentFocus?.performClick()
                        return true
                    }
                    if (currentFocus == binding.serverButton) {
                        currentFocus?.performClick()
                        return true
                    }
                }
            }
        }

        if (contentType == "live") {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val epgBtn = binding.epgButton
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    // Top controls and all four buttons are made visible before any visibility
                    // check below, so the checks run against that state.
                    binding.topControls.visible()
                    epgBtn.visible()
                    subBtn.visible()
                    qualityBtn.visible()
                    serverBtn.visible()
                    
                    val currentFocus = getCurrentFocus()
                    if (currentFocus != null && currentFocus != binding.playerView && listOf(epgBtn, subBtn, qualityBtn, serverBtn).contains(currentFocus)) {
                        // Navigate LEFT in live content: Server -> Quality -> Subtitle -> EPG
                        if (currentFocus == serverBtn) {
                            if (qualityBtn.visibility == android.view.View.VISIBLE) {
                                qualityBtn.requestFocus()
                            } else if (subBtn.visibility == android.view.View.VISIBLE) {
                                subBtn.requestFocus()
                            } else if (epgBtn.visibility == android.view.View.VISIBLE) {
                                epgBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == qualityBtn) {
                            if (subBtn.visibility == android.view.View.VISIBLE) {
                                subBtn.requestFocus()
                            } else if (epgBtn.visibility == android.view.View.VISIBLE) {
                                epgBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == subBtn) {
                            if (epgBtn.visibility == android.view.View.VISIBLE) {
                                epgBtn.requestFocus()
                            }
                            return true
                        }
                        // Focus is on the EPG button, the leftmost; the key is consumed and focus
                        // stays.
                        return true
                    }
                    // Focus is outside the button row, so LEFT enters the row at its rightmost
                    // visible button.
                    if (serverBtn.visibility == android.view.View.VISIBLE) serverBtn.requestFocus()
                    else if (qualityBtn.visibility == android.view.View.VISIBLE) qualityBtn.requestFocus()
                    else if (subBtn.visibility == android.view.View.VISIBLE) subBtn.requestFocus()
                    else if (epgBtn.visibility == android.view.View.VISIBLE) epgBtn.requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val epgBtn = binding.epgButton
                    val subBtn = binding.subtitleButton
                    val qualityBtn = binding.qualityButton
                    val serverBtn = binding.serverButton

                    binding.topControls.visible()
                    epgBtn.visible()
                    subBtn.visible()
                    qualityBtn.visible()
                    serverBtn.visible()
                    
                    val currentFocus = getCurrentFocus()
                    if (currentFocus != null && currentFocus != binding.playerView && listOf(epgBtn, subBtn, qualityBtn, serverBtn).contains(currentFocus)) {
                        // Navigate RIGHT in live content: EPG -> Subtitle -> Quality -> Server
                        if (currentFocus == epgBtn) {
                            if (subBtn.visibility == android.view.View.VISIBLE) {
                                subBtn.requestFocus()
                            } else if (qualityBtn.visibility == android.view.View.VISIBLE) {
                                qualityBtn.requestFocus()
                            } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                                serverBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == subBtn) {
                            if (qualityBtn.visibility == android.view.View.VISIBLE) {
                                qualityBtn.requestFocus()
                            } else if (serverBtn.visibility == android.view.View.VISIBLE) {
                                serverBtn.requestFocus()
                            }
                            return true
                        }
                        if (currentFocus == qualityBtn) {
                            if (serverBtn.visibility == android.view.View.VISIBLE) {
                                serverBtn.requestFocus()
                            }
                            return true
                        }
                        // Focus is on the server button, the rightmost; the key is consumed and
                        // focus stays.
                        return true
                    }
                    // Focus is outside the button row, so RIGHT enters the row at its leftmost
                    // visible button.
                    if (epgBtn.visibility == android.view.View.VISIBLE) epgBtn.requestFocus()
                    else if (subBtn.visibility == android.view.View.VISIBLE) subBtn.requestFocus()
                    else if (qualityBtn.visibility == android.view.View.VISIBLE) qualityBtn.requestFocus()
                    else if (serverBtn.visibility == android.view.View.VISIBLE) serverBtn.requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    val currentFocus = getCurrentFocus()
                    Log.d("PlayerActivity", "OK pressed, focused=${currentFocus?.javaClass?.simpleName}")
                    if (currentFocus == binding.epgButton || currentFocus == binding.subtitleButton ||
                        currentFocus == binding.qualityButton || currentFocus == binding.serverButton) {
                        Log.d("PlayerActivity", "Clicking focused button")
                        currentFocus?.performClick()
                        return true
                    }
                    // OK on anything but the four buttons opens the channel sidebar; in live mode
                    // OK is always consumed.
                    Log.d("PlayerActivity", "Opening channel sidebar")
                    showLiveControls()
                    toggleChannelSidebar()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    // DOWN zaps to the next channel and UP to the previous, but only with more
                    // than one URL. With zero or one channel, or no list, the key returns false.
                    channelUrls?.let { urlList -> if (urlList.size > 1) { playNextChannel(); return true } }
                    return false
                }
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                    channelUrls?.let { urlList -> if (urlList.size > 1) { playPreviousChannel(); return true } }
                    return false
                }
            }
        }

        return false
    }

    private fun playNextChannel() {
        // Zapping needs both channelNames and channelUrls to be non-null, plus at least one URL.
        // Otherwise the index is left unchanged.
        val urlList = channelUrls ?: return
        channelNames ?: return
        if (urlList.isEmpty()) return
        // Wraps forward, e.g. 5 channels at index 4 gives (4 + 1) % 5 = 0. The modulo also brings
        // any non-negative index back into 0 until size - 1.
        currentChannelIndex = (currentChannelIndex + 1) % urlList.size
        switchToChannel(currentChannelIndex)
    }

    private fun playPreviousChannel() {
        val urlList = channelUrls ?: return
        channelNames ?: return
        if (urlList.isEmpty()) return
        // Wraps backward, e.g. 5 channels at index 0 gives 4, and index 3 gives 2. The index is
        // expected to already lie in 0 until size.
        currentChannelIndex = if (currentChannelIndex > 0) currentChannelIndex - 1 else urlList.size - 1
        switchToChannel(currentChannelIndex)
    }
}
