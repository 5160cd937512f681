/*
 * Runs a ten-second countdown on the next-episode overlay, then calls playNextEpisode unless the
 * coroutine is cancelled first.
 */
package net.galrorel.hoteltv.ui.player

import kotlinx.coroutines.delay
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.LayoutNextEpisodeOverlayBinding

internal suspend fun PlayerActivity.countdownToNextEpisode(overlay: LayoutNextEpisodeOverlayBinding) {
    for (sec in 10 downTo 1) {
        overlay.nextEpisodeCountdown.text = getString(R.string.player_playing_in, sec)
        // The bar drains from 100 to 10 in steps of 10.
        overlay.nextEpisodeProgress.progress = sec * 10
        delay(1000)
    }
    playNextEpisode()
}
