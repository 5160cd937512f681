package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.utils.PrefsManager

/** Provides [PrefsManager] from the application singleton. */
internal object VodPrefsProvider : Function0<PrefsManager> {
    /**
     * The application singleton is read on every call, so it must exist before first use.
     */
    override fun invoke() = HotelTvApp.instance.prefs
}
