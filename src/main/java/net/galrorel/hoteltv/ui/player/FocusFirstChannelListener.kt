/*
 * Registers a one-shot global layout listener that moves focus to the first channel row once the
 * RecyclerView has laid it out.
 */
package net.galrorel.hoteltv.ui.player

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Focuses the first channel once it has been laid out, giving up after 8 layout passes
class FocusFirstChannelListener internal constructor(
    private val layoutManager: LinearLayoutManager,
    private val recyclerView: RecyclerView
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var tries = 0
    override fun onGlobalLayout() {
        tries++
        val firstView = layoutManager.findViewByPosition(0)
        // On the eighth pass without a first view, it still unregisters and allows descendant
        // focus, but requests no focus.
        if (firstView != null || tries >= 8) {
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            recyclerView.descendantFocusability = android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS
            firstView?.requestFocus()
        }
    }
}
