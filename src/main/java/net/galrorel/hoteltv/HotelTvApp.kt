package net.galrorel.hoteltv

import android.app.Application
import net.galrorel.hoteltv.utils.PrefsManager

/**
 * The application: holds the one PrefsManager that every screen, service and repository reads
 * through HotelTvApp.instance.
 */
class HotelTvApp : Application() {

    lateinit var prefs: PrefsManager
        private set

    /**
     * Both lateinit values are set here, before any activity or service starts. Reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        prefs = PrefsManager(this)
    }

    companion object {
        lateinit var instance: HotelTvApp
            private set
    }
}
