/*
 * Fetches the hotel's gallery image URLs once on creation, then shows them either as a four-column
 * thumbnail grid or as an empty-state view. Loading runs in the lifecycle coroutine scope, and the
 * finally block hides the spinner and renders whatever list resulted, so a failed request ends in
 * the empty state. Selecting a thumbnail opens an overlay viewer that reads the same photos list
 * and tracks the shown image in viewerIndex. Key handling only takes over while that overlay is
 * visible.
 */
package net.galrorel.hoteltv.ui.photos

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

import kotlinx.coroutines.launch

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.ui.BaseLocaleActivity

/**
 * Photo gallery. Shows all hotel gallery images as a focusable
 * thumbnail grid. DPAD moves the focus; OK opens a full-screen viewer with
 * LEFT/RIGHT navigation; Back closes it.
 */
class PhotosActivity : BaseLocaleActivity() {

    private val prefs by lazy { HotelTvApp.instance.prefs }

    private lateinit var grid: RecyclerView
    private lateinit var emptyView: View
    private lateinit var loading: View
    private lateinit var viewerOverlay: FrameLayout
    private lateinit var viewerImage: ImageView
    private lateinit var viewerCounter: TextView

    /**
     * Only load assigns this, replacing the whole list; both the adapter and the viewer read it.
     */
    private var photos: List<String> = emptyList()
    /**
     * Holds -1 while the overlay is closed; openViewer sets a valid index before the overlay
     * becomes visible.
     */
    private var viewerIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos)

        grid = findViewById(R.id.photosGrid)
        emptyView = findViewById(R.id.emptyView)
        loading = findViewById(R.id.loadingView)
        viewerOverlay = findViewById(R.id.viewerOverlay)
        viewerImage = findViewById(R.id.viewerImage)
        viewerCounter = findViewById(R.id.viewerCounter)

        grid.layoutManager = GridLayoutManager(this, 4)
        load()
    }

    private fun load() {
        loading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val resp = ApiClient.hotelApi.getHotelInfo(prefs.hotelCode, prefs.guestLanguage)
                // Blank entries are dropped so the grid and viewer never load empty URLs; a null
                // body or null gallery gives an empty list.
                photos = resp.body()?.gallery?.filter { it.isNotBlank() } ?: emptyList()
            } catch (e: Exception) {
                // Any exception is shown the same way as an empty gallery, not as a separate error
                // screen.
                photos = emptyList()
            } finally {
                loading.visibility = View.GONE
                render()
            }
        }
    }

    private fun render() {
        if (photos.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            grid.visibility = View.GONE
            return
        }
        emptyView.visibility = View.GONE
        grid.visibility = View.VISIBLE
        grid.adapter = ThumbAdapter()
        // Initial focus on first thumbnail after layout.
        grid.post { grid.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus() }
    }

    private fun openViewer(index: Int) {
        // This guard ensures that showCurrent only indexes photos within range.
        if (index !in photos.indices) return
        viewerIndex = index
        viewerOverlay.visibility = View.VISIBLE
        viewerOverlay.requestFocus()
        showCurrent()
    }

    private fun showCurrent() {
        // The counter is one-based, so index 0 of 12 photos shows "1 / 12".
        viewerCounter.text = "${viewerIndex + 1} / ${photos.size}"
        Glide.with(this).load(photos[viewerIndex]).fitCenter().into(viewerImage)
    }

    private fun closeViewer() {
        viewerOverlay.visibility = View.GONE
        viewerIndex = -1
        grid.requestFocus()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (viewerOverlay.visibility == View.VISIBLE) {
            when (keyCode) {
                // Back and Escape close the overlay instead of finishing the activity; returning
                // true consumes the key.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> { closeViewer(); return true }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Adding photos.size before the modulo keeps the result non-negative, so LEFT
                    // on index 0 of 5 gives (0 - 1 + 5) % 5 = 4, the last image. The size is
                    // nonzero here because the overlay only opens after the index check in
                    // openViewer.
                    viewerIndex = (viewerIndex - 1 + photos.size) % photos.size
                    showCurrent(); return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // RIGHT wraps from the last image to the first, for example (4 + 1) % 5 = 0.
                    viewerIndex = (viewerIndex + 1) % photos.size
                    showCurrent(); return true
                }
            }
        }
        // When the overlay is hidden, and for any other key, default handling applies, including
        // DPAD focus movement over the grid.
        return super.onKeyDown(keyCode, event)
    }

    inner class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val card: MaterialCardView = v.findViewById(R.id.thumbCard)
            val img: ImageView = v.findViewById(R.id.thumbImage)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_thumb, parent, false))

        override fun getItemCount(): Int = photos.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            Glide.with(holder.img).load(photos[position]).centerCrop().into(holder.img)
            // The listener captures the position at bind time, which matches the item because the
            // list is not changed while this adapter is attached.
            holder.card.setOnClickListener { openViewer(position) }
            holder.card.setOnFocusChangeListener { _, hasFocus ->
                holder.card.strokeWidth = if (hasFocus) 6 else 0
                holder.card.cardElevation = if (hasFocus) 10f else 2f
            }
        }
    }
}
