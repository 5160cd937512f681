package net.galrorel.hoteltv.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import net.galrorel.hoteltv.HotelTvApp
import java.util.Locale

/**
 * Base class that applies the guest-selected language to every activity's
 * context, both through [attachBaseContext] and [applyOverrideConfiguration].
 */
open class BaseLocaleActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Reading preferences can throw if the app instance or its prefs are not ready yet.
        // English is used then, so the context is always wrapped.
        val lang = try {
            HotelTvApp.instance.prefs.guestLanguage
        } catch (e: Exception) {
            // Preferences not available — fall back to English.
            "en"
        }
        super.attachBaseContext(wrapLocale(newBase, lang))
    }

    /**
     * Applies the guest language to the override configuration as well, so it
     * is not replaced by the default locale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // A null override has nothing to adjust and is passed through unchanged.
        if (overrideConfiguration != null) {
            val lang = try {
                HotelTvApp.instance.prefs.guestLanguage
            } catch (e: Exception) {
                "en"
            }
            val locale = Locale(lang)
            overrideConfiguration.setLocale(locale)
            // Layout direction follows the locale, so right-to-left languages get mirrored
            // layouts.
            overrideConfiguration.setLayoutDirection(locale)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun wrapLocale(base: Context, lang: String): Context {
        val locale = Locale(lang)
        // This changes the process-wide default, so formatters that use Locale.getDefault(), such
        // as the bill date and amount formatting, follow the guest language.
        Locale.setDefault(locale)
        // Copying the current configuration keeps every field except locale and layout direction.
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return base.createConfigurationContext(config)
    }
}
