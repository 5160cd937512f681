/*
 * Turns a price into display text by choosing a symbol from the guest currency stored in the app
 * prefs, read again on every call, with unknown codes falling back to "$".
 */
package net.galrorel.hoteltv.utils

import net.galrorel.hoteltv.HotelTvApp

/**
 * CurrencyUtils — global currency formatting
 * Uses guest's preferred currency
 */
object CurrencyUtils {

    fun getSymbol(): String {
        return when (HotelTvApp.instance.prefs.guestCurrency) {
            "EUR" -> "€"
            "GBP" -> "£"
            "JPY" -> "¥"
            "CNY" -> "¥"
            "AED" -> "د.إ"
            "SAR" -> "﷼"
            "TRY" -> "₺"
            "RUB" -> "₽"
            "PLN" -> "zł"
            "INR" -> "₹"
            else -> "$"
        }
    }

    fun format(price: Double): String {
        // The negated test also sends NaN to "Free"; 0.0 or -3.0 gives "Free", while 4.5 with EUR
        // gives "€ " plus the two-decimal amount.
        if (!(price > 0.0)) return "Free"
        return "${getSymbol()} ${String.format("%.2f", price)}"
    }
}
