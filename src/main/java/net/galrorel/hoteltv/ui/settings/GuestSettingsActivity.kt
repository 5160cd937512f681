package net.galrorel.hoteltv.ui.settings

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ItemLanguageChipBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.ChannelLanguageOrder
import java.util.Locale

/**
 * Guest settings: the TV's language (a pick here overrides the CMS language), the auto-play of
 * the next episode, and the box setup for staff.
 */
class GuestSettingsActivity : BaseLocaleActivity() {

    private val prefs by lazy { HotelTvApp.instance.prefs }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_settings)

        // One chip per language the app knows; picking one returns to Home, which recreates
        // itself in that language.
        val languageList = findViewById<LinearLayout>(R.id.languageList)
        // Chips appear in the key order of LANGUAGE_KEYWORDS.
        ChannelLanguageOrder.LANGUAGE_KEYWORDS.keys.forEach { code ->
            val locale = Locale(code)
            val chip = ItemLanguageChipBinding.inflate(layoutInflater, languageList, true)
            // Each chip shows the language in English and in itself. For example, "fr" gives
            // "French" and "français".
            chip.langEnglish.text = locale.getDisplayLanguage(Locale.ENGLISH)
            chip.langNative.text = locale.getDisplayLanguage(locale)
            chip.langCard.setOnClickListener {
                prefs.guestLanguage = code
                // This flag is what makes the guest's pick win over the CMS language.
                prefs.userPickedLanguage = true
                // Finishing returns to the previous screen instead of restarting anything here.
                finish()
            }
        }

        val autoPlay = findViewById<Switch>(R.id.autoPlaySwitch)
        autoPlay.isChecked = prefs.isAutoPlayEnabled
        // Each toggle is saved at once. There is no save button.
        autoPlay.setOnCheckedChangeListener { _, checked -> prefs.isAutoPlayEnabled = checked }

        findViewById<Button>(R.id.setupButton).setOnClickListener {
            startActivity(Intent(this, SetupActivity::class.java))
        }
    }
}
