/*
 * Lets a guest browse hotel services by category, collect them in a cart and place an order for
 * their room. onCreate runs setupUI before loadServices, because the fetch coroutine submits into
 * adapters that are lateinit and must already exist. The cart list is shared by three readers: the
 * product grid reads quantities through getCartQuantity, the cart list gets a copied snapshot, and
 * the order flow reads it directly. Every cart change is followed by updateCartUI and a full
 * product refresh. The detail and preparing dialogs play a video in a WebView, using a YouTube
 * iframe for recognised links and an HTML5 video tag for anything else.
 */
package net.galrorel.hoteltv.ui.services

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import kotlinx.coroutines.launch

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.databinding.ActivityServicesBinding
import net.galrorel.hoteltv.models.CartItem
import net.galrorel.hoteltv.models.OrderItem
import net.galrorel.hoteltv.models.OrderRequest
import net.galrorel.hoteltv.models.Service
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.CurrencyUtils

class ServicesActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityServicesBinding
    /**
     * Resolved lazily from the app instance; supplies the room number, hotel code and guest
     * language used in the UI and in both API calls.
     */
    private val prefs by lazy { HotelTvApp.instance.prefs }

    /**
     * Holds at most one entry per service id, because add and increment look entries up by id
     * first. Quantities stay at 1 or more, since decrement removes an entry when it reaches 0.
     * Insertion order drives the confirmation text and the order request.
     */
    private val cart = mutableListOf<CartItem>()
    /**
     * Maps category name to its services; the key iteration order becomes the chip order after
     * "All".
     */
    private var allServices = mapOf<String, List<Service>>()
    private var selectedCategory: String? = null

    private lateinit var productAdapter: ServiceProductAdapter
    private lateinit var cartAdapter: CartAdapter
    private lateinit var categoryChipAdapter: ServiceCategoryChipAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServicesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupUI must run first: loadServices and its coroutine use the adapters it creates.
        setupUI()
        loadServices()
    }

    private fun setupUI() {
        binding.roomText.text = "Room ${prefs.roomNumber}"

        // Category chips
        categoryChipAdapter = ServiceCategoryChipAdapter { category ->
            selectedCategory = category
            showCategory(category)
        }
        binding.categoryRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.categoryRecycler.adapter = categoryChipAdapter

        // Products grid
        productAdapter = ServiceProductAdapter(
            onAddToCart = { service -> addToCart(service) },
            onIncrement = { service -> incrementCart(service) },
            onDecrement = { service -> decrementCart(service) },
            getCartQuantity = { service -> getCartQuantity(service) },
            onItemClick = { service -> showProductDetail(service) }
        )
        // Two-column product grid.
        binding.servicesGrid.layoutManager = GridLayoutManager(this, 2)
        binding.servicesGrid.adapter = productAdapter

        // Disable clipping on the grid and its padding
        binding.servicesGrid.clipChildren = false
        // Children that draw outside their own bounds or into the grid's padding are not cut off.
        binding.servicesGrid.clipToPadding = false

        // Cart
        cartAdapter = CartAdapter()
        binding.cartRecycler.layoutManager = LinearLayoutManager(this)
        binding.cartRecycler.adapter = cartAdapter

        binding.orderButton.setOnClickListener { showOrderConfirmation() }
        // The product adapter is refreshed as a whole because it reads quantities through
        // getCartQuantity rather than from its submitted list.
        binding.clearCartButton.setOnClickListener {
            cart.clear()
            updateCartUI()
            productAdapter.notifyDataSetChanged()
        }

        // Renders the empty state at start: the order button is disabled, the clear button is
        // hidden and the empty text is shown.
        updateCartUI()
    }

    private fun loadServices() {
        // The finally block hides this again on success, on a non-success response and on an
        // exception.
        binding.loadingView.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.getServices(
                    prefs.hotelCode, prefs.guestLanguage
                )
                if (response.isSuccessful) {
                    // A missing body gives an empty map, so only the "All" chip appears and the
                    // grid is empty.
                    allServices = response.body()?.toServiceMap() ?: emptyMap()
                    // "All" is prepended so it is always the first chip; showCategory treats this
                    // exact string as "every category".
                    val categories = listOf("All") + allServices.keys.toList()
                    categoryChipAdapter.submitList(categories)

                    // Default to All
                    selectedCategory = "All"
                    showCategory("All")
                }
            } catch (e: Exception) {
                // Failures are only printed. The chips and grid keep whatever they showed before,
                // which is empty lists on first load.
                e.printStackTrace()
            } finally {
                binding.loadingView.visibility = View.GONE
            }
        }
    }

    private fun showCategory(category: String) {
        // Flattens in map order, e.g. {Food:[a,b], Drinks:[c]} gives [a,b,c]. An unknown category
        // yields an empty grid.
        val products = if (category == "All") {
            allServices.values.flatten()
        } else {
            allServices[category] ?: emptyList()
        }
        productAdapter.submitList(products)
    }

    private fun getCartQuantity(service: Service): Int {
        // Returns 0 for services not in the cart.
        return cart.find { it.service.id == service.id }?.quantity ?: 0
    }

    private fun addToCart(service: Service) {
        // Matches by id rather than by object, so a Service instance from a later response still
        // finds its existing entry.
        val existing = cart.find { it.service.id == service.id }
        if (existing != null) {
            existing.quantity++
        } else {
            cart.add(CartItem(service, 1))
        }
        updateCartUI()
        // Needed because quantity changes do not alter the product list the adapter diffs.
        productAdapter.notifyDataSetChanged()
    }

    /**
     * Behaves like addToCart: incrementing a service that is not yet in the cart starts it at 1.
     */
    private fun incrementCart(service: Service) {
        val existing = cart.find { it.service.id == service.id }
        if (existing != null) {
            existing.quantity++
        } else {
            cart.add(CartItem(service, 1))
        }
        updateCartUI()
        productAdapter.notifyDataSetChanged()
    }

    private fun decrementCart(service: Service) {
        // Decrementing a service that is not in the cart does nothing.
        val existing = cart.find { it.service.id == service.id } ?: return
        // Reaching 0 removes the entry, so the cart never holds zero or negative quantities.
        existing.quantity--
        if (existing.quantity <= 0) {
            cart.remove(existing)
        }
        updateCartUI()
        productAdapter.notifyDataSetChanged()
    }

    private fun updateCartUI() {
        // Sums price times quantity, e.g. 2 × 4.50 + 1 × 3.00 gives 12.00.
        val total = cart.sumOf { it.service.price * it.quantity }
        val itemCount = cart.sumOf { it.quantity }

        // Gives "1 item" but "0 items" and "3 items".
        binding.cartCount.text = "$itemCount item${if (itemCount != 1) "s" else ""}"
        // Kotlin's String.format uses the default locale, so the decimal separator follows the
        // device's locale.
        binding.cartTotal.text = "${getCurrencySymbol()} ${"%.2f".format(total)}"

        binding.orderButton.isEnabled = cart.isNotEmpty()
        binding.clearCartButton.visibility = if (cart.isNotEmpty()) View.VISIBLE else View.GONE
        binding.emptyCartText.visibility = if (cart.isEmpty()) View.VISIBLE else View.GONE
        binding.cartRecycler.visibility = if (cart.isEmpty()) View.GONE else View.VISIBLE

        // A fresh list is passed because the cart list itself is mutated in place.
        cartAdapter.submitList(cart.toList())
    }

    private fun showProductDetail(service: Service) {
        // Inflated without a parent; the dialog provides the container.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_product_detail, null)

        val productImage = dialogView.findViewById<ImageView>(R.id.productImage)
        val productName = dialogView.findViewById<TextView>(R.id.productName)
        val productDescription = dialogView.findViewById<TextView>(R.id.productDescription)
        val productPrice = dialogView.findViewById<TextView>(R.id.productPrice)
        val productPrepTime = dialogView.findViewById<TextView>(R.id.productPrepTime)
        val btnAddToCart = dialogView.findViewById<Button>(R.id.btnAddToCart)
        val btnClose = dialogView.findViewById<Button>(R.id.btnClose)

        productName.text = service.name

        // The description row is hidden when the description is null or empty.
        if (!service.description.isNullOrEmpty()) {
            productDescription.text = service.description
            productDescription.visibility = View.VISIBLE
        } else {
            productDescription.visibility = View.GONE
        }

        // A price of 0 or below is shown as "Free" instead of an amount.
        if (service.price > 0) {
            productPrice.text = "${getCurrencySymbol()} ${"%.2f".format(service.price)}"
        } else {
            productPrice.text = "Free"
        }

        // Glide shows the placeholder icon while loading; with no image URL the same icon is set
        // directly.
        if (!service.image.isNullOrEmpty()) {
            Glide.with(this)
                .load(service.image)
                .placeholder(R.drawable.ic_room_service)
                .centerCrop()
                .into(productImage)
        } else {
            productImage.setImageResource(R.drawable.ic_room_service)
        }

        // Shown with a "~" prefix, e.g. "15 min" becomes "~15 min". This only sets it visible;
        // otherwise the layout's own visibility stays.
        if (!service.preparationTime.isNullOrEmpty()) {
            productPrepTime.text = "~${service.preparationTime}"
            productPrepTime.visibility = View.VISIBLE
        }

        val dialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window lets the layout's own background show through.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val videoContainer = dialogView.findViewById<FrameLayout>(R.id.videoContainer)
        val productVideoWeb = dialogView.findViewById<WebView>(R.id.productVideoWeb)

        // When a video is present it takes the image's place.
        if (!service.video.isNullOrEmpty()) {
            videoContainer.visibility = View.VISIBLE
            productImage.visibility = View.GONE

            // The not-null assertion holds because of the isNullOrEmpty check above.
            val videoUrl = service.video!!
            val embedUrl = getYouTubeEmbedUrl(videoUrl)

            // These settings let the embedded player run scripts and start playing without a tap.
            productVideoWeb.settings.apply {
                javaScriptEnabled = true
                mediaPlaybackRequiresUserGesture = false
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            productVideoWeb.webChromeClient = WebChromeClient()
            productVideoWeb.webViewClient = WebViewClient()

            // A YouTube link becomes an autoplaying, muted iframe with controls shown.
            if (embedUrl != null) {
                val html = """
                    <html><body style="margin:0;padding:0;background:#000;">
                    <iframe width="100%" height="100%" src="$embedUrl?autoplay=1&mute=1&loop=1&controls=1&playsinline=1"
                    frameborder="0" allow="autoplay; encrypted-media" allowfullscreen></iframe>
                    </body></html>
                """.trimIndent()
                // A base URL gives the inline page an https origin instead of an opaque one.
                productVideoWeb.loadDataWithBaseURL("https://hotelcms.example/", html, "text/html", "utf-8", null)
            } else {
                // Any other URL is treated as a direct MP4. htmlEncode escapes quotes and angle
                // brackets so the URL stays inside the src attribute.
                val html = """
                    <html><body style="margin:0;padding:0;background:#000;">
                    <video width="100%" height="100%" autoplay loop controls playsinline
                     style="object-fit:cover;">
                    <source src="${TextUtils.htmlEncode(videoUrl)}" type="video/mp4">
                    </video>
                    </body></html>
                """.trimIndent()
                productVideoWeb.loadDataWithBaseURL("https://hotelcms.example/", html, "text/html", "utf-8", null)
            }
        }

        // dismiss triggers the dismiss listener below, which also releases the WebView.
        btnAddToCart.setOnClickListener {
            addToCart(service)
            dialog.dismiss()
            Toast.makeText(this, "${service.name} added to cart", Toast.LENGTH_SHORT).show()
        }

        btnClose.setOnClickListener {
            // Blanking the page stops playback before the dialog closes.
            productVideoWeb.loadUrl("about:blank")
            dialog.dismiss()
        }

        // The dialog is cancelable, so this listener also covers back-key and outside-tap
        // dismissals and the WebView is destroyed on every path.
        dialog.setOnDismissListener {
            productVideoWeb.loadUrl("about:blank")
            productVideoWeb.destroy()
        }

        dialog.show()
        // Initial focus goes to the add button rather than to the WebView.
        btnAddToCart.requestFocus()
    }

    private fun showOrderConfirmation() {
        // Guards against an empty cart, since the order button can be pressed only while it is
        // enabled.
        if (cart.isEmpty()) return

        val total = cart.sumOf { it.service.price * it.quantity }
        val itemCount = cart.sumOf { it.quantity }
        val currency = getCurrencySymbol()

        // One line per entry, e.g. "  2x Coffee - € 9.00" for two at 4.50.
        val itemsText = cart.joinToString("\n") {
            "  ${it.quantity}x ${it.service.name} - $currency ${"%.2f".format(it.service.price * it.quantity)}"
        }

        // Only the positive button submits. Cancel just closes the dialog and leaves the cart
        // unchanged.
        AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
            .setTitle(getString(R.string.services_confirm_order))
            .setMessage("Room ${prefs.roomNumber}\n\n$itemsText\n\nTotal: $currency ${"%.2f".format(total)} ($itemCount items)")
            .setPositiveButton(getString(R.string.services_place_order)) { _, _ ->
                submitOrder()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    private fun showPreparingDialog(productName: String, videoUrl: String?) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_order_preparing, null)

        val orderVideo = dialogView.findViewById<WebView>(R.id.orderVideo)
        val preparingText = dialogView.findViewById<TextView>(R.id.preparingText)
        val btnCloseOrder = dialogView.findViewById<Button>(R.id.btnCloseOrder)

        // Set marquee text
        preparingText.text = "  \u2764  We are preparing your $productName with Love  \u2764  We are preparing your $productName with Love  \u2764  "
        // A TextView marquee scrolls only while the view is selected.
        preparingText.isSelected = true

        // Load product video in WebView
        if (!videoUrl.isNullOrEmpty()) {
            val embedUrl = getYouTubeEmbedUrl(videoUrl)
            orderVideo.settings.apply {
                javaScriptEnabled = true
                mediaPlaybackRequiresUserGesture = false
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            orderVideo.webChromeClient = WebChromeClient()
            orderVideo.webViewClient = WebViewClient()

            if (embedUrl != null) {
                val html = """
                    <html><body style="margin:0;padding:0;background:#000;">
                    <iframe width="100%" height="100%" src="$embedUrl?autoplay=1&mute=1&loop=1&playlist=${embedUrl.substringAfterLast("/")}&controls=0&playsinline=1"
                    frameborder="0" allow="autoplay; encrypted-media" allowfullscreen></iframe>
                    </body></html>
                """.trimIndent()
                orderVideo.loadDataWithBaseURL("https://hotelcms.example/", html, "text/html", "utf-8", null)
            } else {
                val html = """
                    <html><body style="margin:0;padding:0;background:#000;">
                    <video width="100%" height="100%" autoplay loop muted playsinline
                     style="object-fit:cover;">
                    <source src="${TextUtils.htmlEncode(videoUrl)}" type="video/mp4">
                    </video>
                    </body></html>
                """.trimIndent()
                orderVideo.loadDataWithBaseURL("https://hotelcms.example/", html, "text/html", "utf-8", null)
            }
        } else {
            // With no video, the WebView is hidden and only the text and button remain.
            orderVideo.visibility = View.GONE
        }

        val dialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        btnCloseOrder.setOnClickListener {
            orderVideo.loadUrl("about:blank")
            orderVideo.destroy()
            dialog.dismiss()
        }

        dialog.show()
        btnCloseOrder.requestFocus()
    }

    private fun getCurrencySymbol(): String {
        return CurrencyUtils.getSymbol()
    }

    private fun getYouTubeEmbedUrl(url: String): String? {
        val patterns = listOf(
            Regex("youtube\\.com/shorts/([a-zA-Z0-9_-]+)"),
            Regex("youtube\\.com/watch\\?v=([a-zA-Z0-9_-]+)"),
            Regex("youtu\\.be/([a-zA-Z0-9_-]+)"),
            Regex("youtube\\.com/embed/([a-zA-Z0-9_-]+)")
        )
        for (pattern in patterns) {
            val match = pattern.find(url)
            if (match != null) {
                return "https://www.youtube.com/embed/${match.groupValues[1]}"
            }
        }
        return null
    }

    private fun submitOrder() {
        if (cart.isEmpty()) return

        // These are captured before the launch, while orderItems is built when the coroutine runs.
        // Example: "Tea, Cake".
        val productName = cart.joinToString(", ") { it.service.name }
        // Picks the first non-empty video in cart order; an empty string counts as having no
        // video.
        val firstVideo = cart.firstNotNullOfOrNull { it.service.video?.ifEmpty { null } }

        lifecycleScope.launch {
            try {
                val orderItems = cart.map {
                    OrderItem(
                        serviceId = it.service.id,
                        quantity = it.quantity,
                        name = it.service.name,
                        price = it.service.price
                    )
                }
                val request = OrderRequest(items = orderItems)
                val response = ApiClient.hotelApi.placeOrder(prefs.hotelCode, prefs.roomNumber, request)
                // check throws on a non-success status, so HTTP errors reach the same catch as
                // network failures.
                check(response.isSuccessful) { "HTTP ${response.code()}" }
            } catch (e: Exception) {
                // The order did not reach the hotel: no preparing screen, and the cart stays for
                // another try.
                Toast.makeText(this@ServicesActivity, R.string.services_order_failed, Toast.LENGTH_LONG).show()
                return@launch
            }

            // Show preparing screen with product video
            showPreparingDialog(productName, firstVideo)

            // Cleared only after the hotel took the order and the preparing dialog was shown.
            cart.clear()
            // Refreshes totals, buttons and quantities now that the cart is empty.
            updateCartUI()
            productAdapter.notifyDataSetChanged()
        }
    }
}
