package net.galrorel.hoteltv.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QrUtil {

    /**
     * Any encoding failure returns null instead of throwing. The bitmap is size × size pixels.
     */
    fun generate(content: String, size: Int = 400): Bitmap? = try {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size)
            for (y in 0 until size)
                bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        bmp
    } catch (_: Exception) { null }

    // Escape SSID/password characters that are special in the WIFI: QR format.
    private fun escape(s: String): String =
        s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace(":", "\\:").replace("\"", "\\\"")

    // Standard WiFi QR; a blank password yields an open network, otherwise WPA.
    fun wifiQr(ssid: String, password: String, size: Int = 400): Bitmap? {
        val auth = if (password.isBlank()) "nopass" else "WPA"
        // Example: ssid "Lobby" with password "pw" gives "WIFI:T:WPA;S:Lobby;P:pw;;".
        val payload = "WIFI:T:$auth;S:${escape(ssid)};P:${escape(password)};;"
        return generate(payload, size)
    }
}
