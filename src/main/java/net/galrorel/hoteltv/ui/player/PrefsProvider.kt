/*
 * Lets callers write PrefsProvider() to get the application's PrefsManager.
 */
package net.galrorel.hoteltv.ui.player

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.utils.PrefsManager

internal object PrefsProvider {
    operator fun invoke(): PrefsManager = HotelTvApp.instance.prefs
}
