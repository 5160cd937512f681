/*
 * Runs the hotel TV home screen: if setup is not complete it hands off to setup and closes,
 * otherwise it builds a horizontal menu and starts the hotel-info, room-status, update,
 * command-service and unread-message work. Hotel info writes city, country and timezone into the
 * shared prefs, which the clock, the greeting and the weather fetch read, and it starts the inline
 * welcome video once. Room status writes the provider, Promax settings, guest name, language and
 * currency, resets cached content clients and locks or unlocks guest-only menu items. Main-thread
 * timers redraw the clock every minute, fetch weather every 30 minutes and poll unread messages
 * every 15 seconds, while a 30-second refresh of status and info runs only between onResume and
 * onPause. Live TV flattens channel categories into parallel lists that are placed in
 * PlayerActivity's static fields before it is started.
 */
package net.galrorel.hoteltv.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.promax.PromaxClient
import net.galrorel.hoteltv.databinding.ActivityHomeBinding
import net.galrorel.hoteltv.models.MenuItem
import net.galrorel.hoteltv.models.MenuType
import net.galrorel.hoteltv.service.CommandService
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.apps.GuestAppsActivity
import net.galrorel.hoteltv.ui.billing.BillingActivity
import net.galrorel.hoteltv.ui.info.HotelInfoActivity
import net.galrorel.hoteltv.ui.messages.MessagesActivity
import net.galrorel.hoteltv.ui.photos.PhotosActivity
import net.galrorel.hoteltv.ui.player.PlayerActivity
import net.galrorel.hoteltv.ui.radio.RadioActivity
import net.galrorel.hoteltv.ui.services.ServicesActivity
import net.galrorel.hoteltv.ui.settings.GuestSettingsActivity
import net.galrorel.hoteltv.ui.settings.SetupActivity
import net.galrorel.hoteltv.ui.vod.VodActivity
import net.galrorel.hoteltv.ui.wakeup.WakeUpActivity
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.utils.ChannelLanguageOrder
import net.galrorel.hoteltv.utils.QrUtil
import net.galrorel.hoteltv.utils.UpdateChecker
import org.json.JSONObject

class HomeActivity : BaseLocaleActivity() {

    companion object {
        private const val BACKGROUND_URL =
            "https://hotel.example/wp-content/uploads/2017/04/deira_pool.jpg"
        /**
         * Thirty seconds, used both as the first delay after onResume and as the gap between later
         * refresh ticks.
         */
        private const val HOME_REFRESH_INTERVAL_MS = 30_000L

        // Channel category id per guest language.
        private val LANGUAGE_CATEGORY_IDS = mapOf(
            "ar" to 69,
            "fr" to 353,
            "es" to 460,
            "zh" to 187,
            "pl" to 676
        )
    }

    private lateinit var binding: ActivityHomeBinding
    /**
     * Resolved on first access, which is the setup check in onCreate; the same store is written by
     * loadHotelInfo and loadRoomStatus and read by the clock, greeting, weather and menu lock.
     */
    private val prefs by lazy { HotelTvApp.instance.prefs }
    /**
     * Assigned only in setupUI, which never runs when onCreate redirects to setup, so
     * loadRoomStatus checks isInitialized before touching it.
     */
    private lateinit var menuAdapter: HomeMenuAdapter
    /**
     * Starts at 0, so an unread count above 0 on the first successful poll already plays the beep.
     */
    private var lastMessageCount = 0

    // Inline welcome-video state. `welcomeVideoUrl` comes from the hotel
    // info's welcome video (a direct stream OR a YouTube URL); playback
    // starts once, as soon as the hotel info reports one.
    private var welcomeVideoUrl: String? = null
    /**
     * Set only on the direct-stream path; on the YouTube path it stays null, so the pause, resume
     * and release calls on it do nothing.
     */
    private var welcomePlayer: ExoPlayer? = null
    /**
     * Set before either player is built, so hotel info arriving again on a later refresh never
     * starts a second welcome video.
     */
    private var welcomePlaybackStarted: Boolean = false

    // Re-pull room status and hotel info periodically while the home screen
    // is visible so a freshly-checked-in guest's name lights up the welcome
    // card and the menu unlocks without leaving the home screen.
    private val homeRefreshHandler = Handler(Looper.getMainLooper())
    /**
     * Each run re-posts itself, so exactly one chain of ticks is pending until onPause removes it;
     * both loaders launch their own coroutines, so run returns at once.
     */
    private val homeRefreshRunnable = object : Runnable {
        override fun run() {
            loadRoomStatus()
            loadHotelInfo()
            homeRefreshHandler.postDelayed(this, HOME_REFRESH_INTERVAL_MS)
        }
    }

    // Single pending tick each; repeated calls reschedule instead of stacking.
    private val dateTimeTick = Runnable { updateDateTime() }
    private val weatherTick = Runnable { loadWeather() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Redirects and finishes before binding is assigned; the return keeps every later step
        // from touching views that were never inflated.
        if (!prefs.isSetupComplete) {
            startActivity(Intent(this, SetupActivity::class.java))
            finish()
            return
        }

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupUI runs first because it creates menuAdapter, which loadRoomStatus and pollMessages
        // use; its clock render uses the stored timezone and is redrawn once hotel info arrives.
        setupUI()
        loadBackground()
        loadHotelInfo()
        loadRoomStatus()
        // Called on every onCreate; starting a service that is already running only delivers
        // another start request to it.
        startCommandService()
        checkForUpdates()
        pollMessages()
    }

    private fun setupUI() {
        updateWelcomeMessage()
        updateDateTime()

        // Position in this list is focus order, with Live TV first; the Messages item's id 7 is
        // the same number pollMessages passes to setBadge, so the two must change together.
        val menuItems = listOf(
            MenuItem(1, getString(R.string.menu_live_tv), R.drawable.ic_live_tv, MenuType.LIVE_TV, R.drawable.bg_menu_livetv, true),
            MenuItem(2, getString(R.string.menu_movies), R.drawable.ic_movies, MenuType.MOVIES, R.drawable.bg_menu_movies, true),
            MenuItem(3, getString(R.string.menu_radio), R.drawable.ic_radio, MenuType.RADIO, R.drawable.bg_menu_radio, true),
            MenuItem(4, getString(R.string.menu_room_service), R.drawable.ic_room_service, MenuType.SERVICES, R.drawable.bg_menu_services, true),
            MenuItem(5, getString(R.string.menu_hotel_info), R.drawable.ic_info, MenuType.INFO, R.drawable.bg_menu_info),
            MenuItem(6, getString(R.string.menu_photos), R.drawable.ic_photos, MenuType.PHOTOS, R.drawable.bg_menu_photos),
            MenuItem(7, getString(R.string.menu_messages), R.drawable.ic_messages, MenuType.MESSAGES, R.drawable.bg_menu_messages, true),
            MenuItem(8, getString(R.string.menu_billing), R.drawable.ic_billing, MenuType.BILLING, R.drawable.bg_menu_billing, true),
            MenuItem(9, getString(R.string.menu_wake_up), R.drawable.ic_alarm, MenuType.WAKE_UP, R.drawable.bg_menu_wakeup, true),
            MenuItem(10, getString(R.string.menu_apps), R.drawable.ic_apps, MenuType.APPS, R.drawable.bg_menu_apps, true),
            MenuItem(11, getString(R.string.menu_settings), R.drawable.ic_settings, MenuType.SETTINGS, R.drawable.bg_menu_settings)
        )

        // Every click goes through onMenuItemSelected, where the guest lock is checked before any
        // screen opens.
        menuAdapter = HomeMenuAdapter(menuItems) { item ->
            onMenuItemSelected(item)
        }

        binding.menuRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@HomeActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = menuAdapter
            // Clipping is disabled so focused cards can draw past the
            // padded RecyclerView bounds.
            clipChildren = false
            clipToPadding = false
            // Pull focus to Live TV (item #1) the moment the home screen
            // opens. Post so it runs after layout has measured the child views.
            post {
                (findViewHolderForAdapterPosition(0)?.itemView)?.requestFocus()
            }
        }
    }

    /**
     * Called from onCreate and from every 30-second refresh tick; each non-empty field overwrites
     * the stored value, while empty or null fields leave the previous one in prefs.
     */
    private fun loadHotelInfo() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.getHotelInfo(
                    prefs.hotelCode,
                    prefs.guestLanguage
                )
                if (response.isSuccessful) {
                    // A successful response with a null body does nothing at all, including no
                    // weather reload, unlike the error and exception branches.
                    response.body()?.let { info ->
                        if (!info.city.isNullOrEmpty()) prefs.hotelCity = info.city
                        if (!info.country.isNullOrEmpty()) prefs.hotelCountry = info.country
                        if (!info.timezone.isNullOrEmpty()) prefs.hotelTimezone = info.timezone
                        // Stored for other screens; the inline playback below uses
                        // info.welcomeVideo directly.
                        if (!info.welcomeVideo.isNullOrEmpty()) prefs.hotelVideoUrl = info.welcomeVideo

                        // Re-render date/time now that we have the hotel timezone.
                        updateDateTime()

                        if (!info.backgroundImage.isNullOrEmpty()) {
                            Glide.with(this@HomeActivity)
                                .load(info.backgroundImage)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .centerCrop()
                                .into(binding.backgroundImage)
                        }

                        // The Elvis operator falls back only on null: an empty welcomeImage gives
                        // an empty mediaUrl, so the preview is left as it was even when
                        // backgroundImage is set.
                        val mediaUrl = info.welcomeImage ?: info.backgroundImage
                        if (!mediaUrl.isNullOrEmpty()) {
                            Glide.with(this@HomeActivity)
                                .load(mediaUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .centerCrop()
                                .into(binding.previewImage)
                        }

                        if (!info.logo.isNullOrEmpty()) {
                            Glide.with(this@HomeActivity)
                                .load(info.logo)
                                .into(binding.hotelLogo)
                        }

                        if (!info.description.isNullOrEmpty()) {
                            binding.hotelDescription.text = info.description
                        } else {
                            // Without a description the hotel name is formatted into the welcome
                            // string resource instead.
                            binding.hotelDescription.text = getString(R.string.welcome_hotel_message, info.name)
                        }

                        showWifiCard(info.wifiSsid, info.wifiPassword)

                        // Autoplay the welcome video once.
                        if (!info.welcomeVideo.isNullOrEmpty() && !welcomePlaybackStarted) {
                            welcomeVideoUrl = info.welcomeVideo
                            startInlineWelcomeVideo(info.welcomeVideo)
                        }

                        // Called after city and country were written above, so the weather query
                        // uses the fresh values; each call also pushes the next weather tick back
                        // 30 minutes.
                        loadWeather()
                    }
                } else {
                    // An error status still loads the weather from the stored or default city.
                    loadWeather()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadWeather()
            }
        }
    }

    /**
     * Inline autoplay for the welcome video. Branches on URL shape:
     *  - YouTube → WebView with the iframe embed.
     *  - Anything else → muted ExoPlayer.
     */
    private fun startInlineWelcomeVideo(url: String) {
        welcomePlaybackStarted = true
        val ytId = extractYouTubeId(url)
        if (ytId != null) {
            playWelcomeYouTube(ytId)
        } else {
            playWelcomeDirect(url)
        }
    }

    private fun extractYouTubeId(url: String): String? {
        val regex = Regex("""(?:youtu\.be/|youtube\.com/(?:watch\?v=|embed/|v/|shorts/))([\w-]{6,15})""", RegexOption.IGNORE_CASE)
        return regex.find(url)?.groupValues?.getOrNull(1)
    }

    private fun playWelcomeYouTube(videoId: String) {
        val wv = binding.welcomeWebView
        // JavaScript is needed for the embedded player, and lifting the user-gesture requirement
        // lets the iframe autoplay on a TV with no touch input.
        wv.settings.apply {
            javaScriptEnabled                 = true
            domStorageEnabled                 = true
            mediaPlaybackRequiresUserGesture  = false
            loadWithOverviewMode              = true
            useWideViewPort                   = true
        }
        wv.setBackgroundColor(Color.BLACK)
        wv.webViewClient = WebViewClient()
        wv.webChromeClient = WebChromeClient()
        // The video is muted, has no controls, and loops because loop=1 is paired with playlist
        // set to the same id; videoId has already been limited by the regex to word characters and
        // hyphens.
        val html = """
            <html><head><style>
              html,body{margin:0;padding:0;background:#000;height:100%;width:100%;overflow:hidden}
              .wrap{position:relative;width:100%;height:100%}
              iframe{position:absolute;top:0;left:0;width:100%;height:100%;border:0}
            </style></head>
            <body><div class="wrap">
              <iframe
                src="https://www.youtube.com/embed/$videoId?autoplay=1&mute=1&controls=0&showinfo=0&rel=0&loop=1&playlist=$videoId&modestbranding=1&iv_load_policy=3&playsinline=1"
                allow="autoplay; encrypted-media" allowfullscreen></iframe>
            </div></body></html>
        """.trimIndent()
        // Loading with a YouTube https base URL gives the page that origin rather than an opaque
        // data origin for the iframe.
        wv.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null)
        wv.visibility = View.VISIBLE
        // The preview overlay is hidden only once a video view is shown; if no video is configured
        // it stays over the preview image.
        binding.previewOverlay.visibility = View.GONE
    }

    private fun playWelcomeDirect(url: String) {
        val pv = binding.welcomePlayerView
        // A new player per call; muted, repeating the single item, and playWhenReady set before
        // prepare so playback starts as soon as the stream is buffered. It is kept in
        // welcomePlayer so the lifecycle methods can pause, resume and release it.
        val player = ExoPlayer.Builder(this).build()
        player.volume = 0f
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.setMediaItem(MediaItem.fromUri(url))
        player.playWhenReady = true
        player.prepare()
        pv.player = player
        pv.useController = false
        pv.visibility = View.VISIBLE
        binding.previewOverlay.visibility = View.GONE
        welcomePlayer = player
    }

    // ===== Welcome video lifecycle =====

    override fun onPause() {
        super.onPause()
        // Pausing keeps the player and its buffer; onResume sets playWhenReady back to true.
        welcomePlayer?.playWhenReady = false
        // Stop the recurring refresh while the screen is off-foreground.
        homeRefreshHandler.removeCallbacks(homeRefreshRunnable)
    }

    /**
     * The WebView is paused and resumed with onStop and onStart, not with onPause and onResume
     * like the ExoPlayer.
     */
    override fun onStart() {
        super.onStart()
        try { binding.welcomeWebView.onResume() } catch (_: Exception) {}
    }

    override fun onStop() {
        super.onStop()
        try { binding.welcomeWebView.onPause() } catch (_: Exception) {}
    }

    /**
     * Release happens only here, so the ExoPlayer lives across pauses and stops when the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        welcomePlayer?.release()
        welcomePlayer = null
        // Also reached after onCreate redirected to setup, when binding was never assigned; the
        // try swallows the resulting exception.
        try { binding.welcomeWebView.destroy() } catch (_: Exception) {}
    }

    /**
     * Shows the time-of-day greeting with the guest name, or the no-guest text when the stored
     * name is empty; the room label is always refreshed.
     */
    private fun updateWelcomeMessage() {
        val name = prefs.guestName
        val greeting = getGreeting()
        binding.welcomeText.text = if (name.isNotEmpty()) {
            "$greeting, $name"
        } else {
            getString(R.string.welcome_no_guest)
        }
        binding.roomText.text = getString(R.string.room_label, prefs.roomNumber)
    }

    /**
     * Render the Wi-Fi card from the latest hotel info. Hidden entirely when
     * no SSID is configured; shows a QR code when one can be generated.
     */
    private fun showWifiCard(ssid: String?, password: String?) {
        // A null, empty or blank SSID hides the whole card, so a hotel without Wi-Fi data shows
        // nothing here.
        if (ssid.isNullOrBlank()) {
            binding.wifiCard.visibility = View.GONE
            return
        }
        binding.wifiSsidText.text = getString(R.string.wifi_network, ssid)
        // A null password is formatted as empty text, and the next statement hides that line
        // whenever the password is blank.
        binding.wifiPassText.text = getString(R.string.wifi_password, password ?: "")
        binding.wifiPassText.visibility =
            if (password.isNullOrBlank()) View.GONE else View.VISIBLE

        // wifiQr returns null when it cannot build a code, and then both the image and the scan
        // hint are hidden while the text lines stay.
        val qr = QrUtil.wifiQr(ssid, password.orEmpty())
        if (qr != null) {
            binding.wifiQr.setImageBitmap(qr)
            binding.wifiQr.visibility = View.VISIBLE
            binding.wifiScanHint.visibility = View.VISIBLE
        } else {
            binding.wifiQr.visibility = View.GONE
            binding.wifiScanHint.visibility = View.GONE
        }
        binding.wifiCard.visibility = View.VISIBLE
    }

    private fun getGreeting(): String {
        // Pick "Good morning / afternoon / evening" from the hotel's clock
        // when its timezone is known, otherwise from the device's.
        val tz = prefs.hotelTimezone
        // An empty timezone uses the device clock; Java's getTimeZone returns GMT for an ID it
        // does not recognise rather than failing.
        val cal = if (tz.isNotEmpty()) Calendar.getInstance(TimeZone.getTimeZone(tz))
                  else Calendar.getInstance()
        // Hours 0 to 11 give morning, 12 to 16 afternoon, and 17 to 23 evening; for example 16:59
        // is still afternoon and 17:00 is evening.
        return when (cal.get(Calendar.HOUR_OF_DAY)) {
            in 0..11  -> getString(R.string.good_morning)
            in 12..16 -> getString(R.string.good_afternoon)
            else      -> getString(R.string.good_evening)
        }
    }

    private fun updateDateTime() {
        // "MMMM, dd" uppercased ⇒ "MAY, 08".
        // Time stays in "h:mm a" ⇒ "5:30 PM".
        val dateFmt = SimpleDateFormat("MMMM, dd", Locale.ENGLISH)
        // English formats keep month names and AM or PM in English whatever the guest language.
        val timeFmt = SimpleDateFormat("h:mm a", Locale.ENGLISH)
        val tz = prefs.hotelTimezone
        if (tz.isNotEmpty()) {
            val tzObj = TimeZone.getTimeZone(tz)
            dateFmt.timeZone = tzObj
            timeFmt.timeZone = tzObj
        }
        val now = Date()
        // Uppercasing with Locale.ROOT avoids language-specific case rules such as the Turkish
        // dotted i changing the month text.
        binding.dateText.text = dateFmt.format(now).uppercase(Locale.ROOT)
        binding.timeText.text = timeFmt.format(now)

        // Removing before posting leaves exactly one pending tick, however often hotel info calls
        // this; the tick runs 60 seconds after the last render rather than on the minute boundary.
        binding.root.removeCallbacks(dateTimeTick)
        binding.root.postDelayed(dateTimeTick, 60_000)
    }

    /**
     * Called from onCreate, every onResume and every 30-second tick. It applies CMS fields in a
     * fixed order: provider, Promax base and active code first, then guest state, so the client
     * resets happen before the screen reacts to the guest.
     */
    private fun loadRoomStatus() {
        lifecycleScope.launch {
            try {
                android.util.Log.d("HomeActivity", "Loading room status for ${prefs.hotelCode} / ${prefs.roomNumber}")
                val response = ApiClient.hotelApi.getRoomStatus(
                    prefs.hotelCode,
                    prefs.roomNumber
                )
                if (response.isSuccessful) {
                    response.body()?.let { status ->
                        android.util.Log.d("HomeActivity", "Room status: hasGuest=${status.hasGuest}, guest=${status.guest?.name}")

                        // Capture the CMS-driven provider switch first.
                        val cms = status.provider
                        // A null or empty provider keeps the stored one; any non-empty value
                        // resets both cached clients, even when it equals the previous provider.
                        if (!cms.isNullOrEmpty()) {
                            val prev = prefs.provider
                            prefs.provider = cms
                            // Tear down any cached provider client so the next
                            // ContentRepository.current rebuild picks up the
                            // new CMS value.
                            ContentRepository.reset()
                            PromaxClient.reset()
                            android.util.Log.e(
                                "HomeActivity",
                                "PROVIDER_SET cms=$cms prev=$prev applied=${prefs.provider}"
                            )
                        } else {
                            android.util.Log.e("HomeActivity", "PROVIDER_SKIP cms is null/empty — keeping prefs.provider=${prefs.provider}")
                        }

                        // CMS-supplied Promax backend override + active_code.
                        status.promaxApiBase?.let {
                            if (it.isNotBlank()) prefs.promaxApiBase = it
                        }
                        // The top-level code is preferred and the guest's code is used only when
                        // the top-level one is null; an empty top-level string does not fall back
                        // and leads to the skip branch.
                        val activeCode = status.activeCode ?: status.guest?.activeCode
                        if (!activeCode.isNullOrEmpty()) {
                            // Compared before the write so PromaxClient is reset only when the
                            // code really differs from the stored one.
                            val changed = activeCode != prefs.promaxActiveCode
                            prefs.promaxActiveCode = activeCode
                            if (changed) PromaxClient.reset()
                            android.util.Log.e("HomeActivity", "ACTIVE_CODE_SET code=${activeCode.take(6)}… changed=$changed")
                        } else {
                            android.util.Log.e("HomeActivity", "ACTIVE_CODE_SKIP cms returned no active_code")
                        }

                        // hasGuest is nullable, so a missing value counts as no guest, just like
                        // false or a missing guest object.
                        if (status.hasGuest == true && status.guest != null) {
                            val guest = status.guest

                            // Remember the guest's name for the welcome card.
                            prefs.guestName = guest.name

                            // A missing language or currency falls back to "en" and "USD"; the
                            // currency is stored even when the language is not followed.
                            val newLang = guest.language ?: "en"
                            val newCurrency = guest.preferredCurrency ?: "USD"
                            prefs.guestCurrency = newCurrency

                            // Follow the CMS language only while the guest
                            // hasn't picked one in Settings.
                            if (!prefs.userPickedLanguage) {
                                val oldLang = prefs.guestLanguage
                                prefs.guestLanguage = newLang
                                // Language changed: apply it and rebuild the screen.
                                if (oldLang != newLang) {
                                    applyLocale(newLang)
                                    recreate()
                                    return@launch
                                }
                            }

                            // The guard covers a status response handled when setupUI has not
                            // created the adapter.
                            if (::menuAdapter.isInitialized) {
                                menuAdapter.setHasGuest(true)
                            }
                            updateWelcomeMessage()
                        } else {
                            android.util.Log.d("HomeActivity", "No guest checked in — entering hotel-showcase mode")
                            // Clear the previous guest's name and active code
                            // and drop the cached clients built from them.
                            if (prefs.guestName.isNotEmpty() || prefs.promaxActiveCode.isNotEmpty()) {
                                prefs.guestName = ""
                                prefs.promaxActiveCode = ""
                                PromaxClient.reset()
                                ContentRepository.reset()
                                // Also reset the userPickedLanguage flag so the
                                // next guest's CMS check-in language isn't
                                // suppressed by stale override.
                                prefs.userPickedLanguage = false
                            }
                            if (::menuAdapter.isInitialized) {
                                menuAdapter.setHasGuest(false)
                            }
                            updateWelcomeMessage()
                        }
                    }
                } else {
                    // On an error status, prefs and the menu lock keep their previous state.
                    android.util.Log.e("HomeActivity", "Room status failed: ${response.code()} ${response.message()}")
                }
            } catch (e: Exception) {
                android.util.Log.e("HomeActivity", "Room status error: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Apply a guest language to this activity's resources and the default locale.
     */
    private fun applyLocale(languageCode: String) {
        // setDefault changes the process-wide default locale, while updateConfiguration changes
        // only this activity's resources; the caller recreates the activity so the layouts are
        // inflated again with the new resources.
        val locale = java.util.Locale(languageCode)
        java.util.Locale.setDefault(locale)

        val config = android.content.res.Configuration(resources.configuration)
        config.setLocale(locale)
        // Sets the layout direction from the locale, so right-to-left languages mirror the layout.
        config.setLayoutDirection(locale) // RTL for Arabic/Farsi/etc.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    private fun startCommandService() {
        startService(Intent(this, CommandService::class.java))
    }

    /**
     * A null result means no update and nothing is shown; any failure while checking is only
     * printed.
     */
    private fun checkForUpdates() {
        lifecycleScope.launch {
            try {
                val updateChecker = UpdateChecker(this@HomeActivity)
                val update = updateChecker.checkForUpdate()
                if (update != null) {
                    updateChecker.showUpdateDialog(update) {
                        // Nothing to do on dismiss.
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Falls back to a fixed default city when none is stored and appends the country when known.
     * URLEncoder uses form encoding, so "Abu Dhabi,AE" becomes "Abu+Dhabi%2CAE" in the query.
     */
    private fun loadWeather() {
        lifecycleScope.launch {
            try {
                var city = prefs.hotelCity.ifEmpty { "Dubai" }
                val country = prefs.hotelCountry
                if (!country.isNullOrEmpty()) {
                    city = "$city,$country"
                }
                val client = okhttp3.OkHttpClient()
                val request = okhttp3.Request.Builder()
                    .url("https://wttr.in/${java.net.URLEncoder.encode(city, "UTF-8")}?format=j1")
                    .build()
                // The blocking call runs on the IO dispatcher and the coroutine resumes on the
                // main thread, so the views below are updated on the UI thread.
                val response = withContext(Dispatchers.IO) {
                    client.newCall(request).execute()
                }
                if (response.isSuccessful) {
                    // An empty or missing body gives JSONObject(""), which throws; the catch
                    // leaves the last shown weather in place.
                    val json = JSONObject(response.body?.string() ?: "")
                    // Only the first current_condition entry is used; a missing key or empty array
                    // throws JSONException, and the catch leaves the views unchanged.
                    val current = json.getJSONArray("current_condition").getJSONObject(0)
                    val tempC = current.getString("temp_C")
                    val tempF = current.getString("temp_F")
                    val desc = current.getJSONArray("weatherDesc").getJSONObject(0).getString("value")
                    binding.weatherIcon.text = getWeatherEmoji(desc)
                    binding.weatherIcon.visibility = View.VISIBLE
                    binding.weatherText.text = "${tempC}°C"
                    binding.weatherText.visibility = View.VISIBLE
                } else {
                    // string() closes the body on success; an error body is closed here.
                    response.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs straight after launch, not inside the coroutine, so the next fetch is 1,800,000 ms
        // (30 minutes) after this call whether or not the request succeeds.
        binding.root.removeCallbacks(weatherTick)
        binding.root.postDelayed(weatherTick, 1800000)
    }

    /**
     * Keywords are checked in order on the lowercased text and the first match wins. For example
     * "Moderate or heavy rain with thunder" contains "rain" and takes the rain branch before the
     * thunder check, and "Partly cloudy" takes the cloud branch.
     */
    private fun getWeatherEmoji(desc: String): String {
        val d = desc.lowercase()
        return when {
            d.contains("sunny") || d.contains("clear") -> "\u2600\uFE0F"
            d.contains("cloud") || d.contains("overcast") -> "\u2601\uFE0F"
            d.contains("rain") || d.contains("drizzle") -> "\uD83C\uDF27\uFE0F"
            d.contains("thunder") || d.contains("storm") -> "\u26C8\uFE0F"
            d.contains("snow") -> "\u2744\uFE0F"
            d.contains("fog") || d.contains("mist") -> "\uD83C\uDF2B\uFE0F"
            d.contains("wind") -> "\uD83D\uDCA8"
            else -> "\uD83C\uDF24\uFE0F"
        }
    }

    /**
     * Each call schedules exactly one follow-up 15 seconds later, whatever the request outcome, so
     * only the first call from onCreate starts the chain.
     */
    private fun pollMessages() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.getUnreadCount(
                    prefs.hotelCode,
                    prefs.roomNumber
                )
                if (response.isSuccessful) {
                    // A null body counts as 0. A rising count beeps and any other change only
                    // updates the stored value: 2 to 3 beeps, 3 to 1 is silent, then 1 to 2 beeps
                    // again. A failed request leaves lastMessageCount as it was.
                    val count = response.body()?.unreadCount ?: 0
                    menuAdapter.setBadge(7, count)
                    if (count > lastMessageCount && lastMessageCount >= 0) {
                        playNotificationSound()
                    }
                    lastMessageCount = count
                }
            } catch (e: Exception) {
                // Silent
            }
        }
        binding.root.postDelayed({ pollMessages() }, 15000)
    }

    private fun playNotificationSound() {
        try {
            // ToneGenerator volume runs from 0 to 100, so 80 is a fixed level on the notification
            // stream that does not depend on the player volume.
            val toneGen = android.media.ToneGenerator(android.media.AudioManager.STREAM_NOTIFICATION, 80)
            toneGen.startTone(android.media.ToneGenerator.TONE_PROP_BEEP, 300)
            // startTone returns at once; released after the tone so the beep is not cut off.
            binding.root.postDelayed({ toneGen.release() }, 300)
        } catch (e: Exception) {
            // Ignore if tone fails
        }
    }

    /**
     * Two stages: a failed provider sync shows the error and stops. After that, the categories are
     * fetched, ordered by the guest language and flattened into the lists PlayerActivity reads.
     */
    private fun launchLiveTv() {
        Toast.makeText(this, R.string.loading_channels, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            try {
                // Sync the provider from the CMS before reading channels.
                ContentRepository.syncProviderFromCms()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@HomeActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                return@launch
            }
            try {
                val raw = try {
                    // A separate try turns a failed category fetch into a toast and an early
                    // return without reaching the list building.
                    ContentRepository.current.getChannelCategories()
                } catch (e: Exception) {
                    Toast.makeText(this@HomeActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                    return@launch
                }
                if (raw.isEmpty()) {
                    Toast.makeText(this@HomeActivity, R.string.no_channels_available, Toast.LENGTH_SHORT).show()
                    return@launch
                }

                val lang = prefs.guestLanguage.ifEmpty { "en" }
                // Only the reordered categories are used below; languageTop serves just to log
                // which categories were moved to the top.
                val (categories, languageTop) = ChannelLanguageOrder.languageFirst(raw, lang)
                if (languageTop.isNotEmpty()) {
                    android.util.Log.e(
                        "HomeActivity",
                        "LANG_FIRST lang=$lang top=${languageTop.joinToString(",")}"
                    )
                }

                // Build parallel flat lists for the player.
                val urls   = arrayListOf<String>()
                val names  = arrayListOf<String>()
                val chIds  = arrayListOf<Int>()
                val logos  = arrayListOf<String>()
                val chCats = arrayListOf<Int>()
                // The five lists are parallel, so index i describes one channel in all of them.
                // Channels with a null or empty Address are skipped in every list at once, which
                // keeps the indices aligned. Example: category 10 holds A with an address and B
                // without one, category 20 holds C; then urls is [A, C] and chCats is [10, 20].
                categories.forEach { category ->
                    category.channels.orEmpty().forEach { channel ->
                        if (channel.Address.isNullOrEmpty()) return@forEach
                        urls   += channel.Address
                        names  += channel.Name
                        chIds  += channel.ID
                        logos  += (channel.KeyPicture ?: "")
                        chCats += category.ID
                    }
                }
                // Categories can be non-empty while none of their channels has an address, so this
                // second empty check is needed before indexing urls[0].
                if (urls.isEmpty()) {
                    Toast.makeText(this@HomeActivity, R.string.no_channels_available, Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // Every category is listed here, including ones whose channels were all skipped
                // above, so these lists can be longer than the set of categories that appear in
                // chCats.
                val catIds   = arrayListOf<Int>()
                val catNames = arrayListOf<String>()
                categories.forEach { category ->
                    catIds   += category.ID
                    catNames += category.Name
                }

                // Verify what we're actually about to hand to PlayerActivity.
                val first8 = names.take(8).mapIndexed { i, n -> "$i:$n" }.joinToString(" | ")
                android.util.Log.e("HomeActivity", "LIVE_LAUNCH first8=$first8 -> launching index 0 = '${names.getOrNull(0)}'")

                // Set before startActivity so they are in place when PlayerActivity starts; the
                // Intent itself carries only the first channel.
                PlayerActivity.pendingChannelUrls         = urls
                PlayerActivity.pendingChannelNames        = names
                PlayerActivity.pendingChannelIds          = chIds
                PlayerActivity.pendingChannelLogos        = logos
                PlayerActivity.pendingChannelCategoryIds  = chCats
                PlayerActivity.pendingCategoryIds         = catIds
                PlayerActivity.pendingCategoryNames       = catNames

                startActivity(Intent(this@HomeActivity, PlayerActivity::class.java).apply {
                    // Index 0 is the first playable channel after the language reordering,
                    // matching channel_index 0.
                    putExtra("stream_url", urls[0])
                    putExtra("title", names[0])
                    putExtra("type", "live")
                    putExtra("channel_index", 0)
                })
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@HomeActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The guest lock uses an empty stored guest name to mean no guest; loadRoomStatus clears that
     * name when the room becomes empty, so locked items block again.
     */
    private fun onMenuItemSelected(item: MenuItem) {
        // Menu items that require a checked-in guest.
        if (item.requiresGuest && prefs.guestName.isEmpty()) {
            Toast.makeText(this, R.string.locked_no_guest, Toast.LENGTH_SHORT).show()
            return
        }
        // Menu types without a branch here do nothing when clicked.
        when (item.type) {
            MenuType.LIVE_TV -> launchLiveTv()
            MenuType.MOVIES -> startActivity(Intent(this, VodActivity::class.java))
            MenuType.SERVICES -> startActivity(Intent(this, ServicesActivity::class.java))
            MenuType.INFO -> startActivity(Intent(this, HotelInfoActivity::class.java))
            MenuType.MESSAGES -> startActivity(Intent(this, MessagesActivity::class.java))
            MenuType.BILLING -> startActivity(Intent(this, BillingActivity::class.java))
            MenuType.WAKE_UP -> startActivity(Intent(this, WakeUpActivity::class.java))
            MenuType.APPS -> startActivity(Intent(this, GuestAppsActivity::class.java))
            MenuType.RADIO -> startActivity(Intent(this, RadioActivity::class.java))
            MenuType.PHOTOS -> startActivity(Intent(this, PhotosActivity::class.java))
            MenuType.SETTINGS -> startActivity(Intent(this, GuestSettingsActivity::class.java))
            else -> {}
        }
    }

    // Absorb Back at the HOME screen so the key is consumed and the
    // home stays put instead of closing.
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Back is consumed so the home screen stays open; every other key goes to the default
        // handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Compares the resources' language with the stored guest language, treating an empty value as
     * "en". If Settings stored "fr" while the resources are still "en", the activity is recreated
     * and the rest is skipped, because the new instance runs onResume again.
     */
    override fun onResume() {
        super.onResume()
        // Re-apply locale if it changed (e.g. guest changed language in settings)
        val currentLocale = resources.configuration.locales[0]?.language ?: "en"
        val guestLang = prefs.guestLanguage.ifEmpty { "en" }
        if (currentLocale != guestLang) {
            recreate()
            return
        }
        updateWelcomeMessage()
        // Re-fetch room status on every foreground so a guest who just
        // checked in from the CMS sees their name on the welcome card.
        loadRoomStatus()
        // Resumes the welcome player that onPause stopped; with the YouTube path the player is
        // null and nothing happens.
        welcomePlayer?.playWhenReady = true
        // Restart the recurring refresh from "now" so the next tick
        // isn't aligned with the immediate refresh we just did.
        homeRefreshHandler.removeCallbacks(homeRefreshRunnable)
        homeRefreshHandler.postDelayed(homeRefreshRunnable, HOME_REFRESH_INTERVAL_MS)
    }

    private fun loadBackground() {
        // Background loaded from backend via loadHotelInfo
    }

}
