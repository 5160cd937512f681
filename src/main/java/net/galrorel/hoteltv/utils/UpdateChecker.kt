package net.galrorel.hoteltv.utils

import android.app.AlertDialog
import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient

/**
 * Looks up the hotel's "update" endpoint (HotelInfo.endpoints from the CMS) and reports the
 * version it advertises when it is newer than this app's own version code.
 */
class UpdateChecker(private val context: Context) {

    data class Update(
        @SerializedName("version_code") val versionCode: Long,
        @SerializedName("version_name") val versionName: String?,
        val url: String?,
        val notes: String?
    )

    /** The advertised update, or null when there is no endpoint or nothing newer. */
    suspend fun checkForUpdate(): Update? {
        /**
         * A non-2xx answer gives a null body and so no update. Exceptions reach the caller.
         */
        val info = ApiClient.hotelApi.getHotelInfo(HotelTvApp.instance.prefs.hotelCode).body()
        val url = info?.endpoints?.get("update") ?: return null
        /**
         * Runs off the main thread on its own OkHttpClient. `use` closes the response, and a
         * non-2xx answer gives null.
         */
        val body = withContext(Dispatchers.IO) {
            okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute()
                .use { if (it.isSuccessful) it.body?.string() else null }
        } ?: return null
        val update = Gson().fromJson(body, Update::class.java)
        val own = PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)
        )
        /**
         * Long version codes are compared. Advertised 2 over an installed 1 returns the update; an
         * equal code returns null.
         */
        return update.takeIf { it.versionCode > own }
    }

    /**
     * The message is the notes, then a blank line, then the URL, with null parts left out.
     * onDismiss runs on any dismissal, OK included.
     */
    fun showUpdateDialog(update: Update, onDismiss: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.update_available, update.versionName ?: ""))
            .setMessage(listOfNotNull(update.notes, update.url).joinToString("\n\n"))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }
}
