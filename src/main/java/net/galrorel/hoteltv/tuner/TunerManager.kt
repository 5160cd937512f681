package net.galrorel.hoteltv.tuner

import android.content.Context
import android.media.tv.TvContract
import android.media.tv.TvInputInfo
import android.media.tv.TvInputManager
import android.net.Uri
import android.util.Log

/**
 * Enumerate TV inputs and the scanned DVB-T2 channel list.
 *
 * Reading channels needs the permission READ_TV_LISTINGS. If a provider
 * query is denied, you'll get a SecurityException — which is itself the
 * answer: "can we read listings on this box?"
 */
object TunerManager {

    private const val TAG = "TunerManager"

    data class TunerChannel(
        val id: Long,
        val uri: Uri,
        val inputId: String,
        val displayNumber: String,
        val displayName: String,
    ) {
        fun label(): String = buildString {
            // Example: number "12" and name "News" give "12  News". A blank name with id 7 gives
            // "Channel 7".
            if (displayNumber.isNotBlank()) append("$displayNumber  ")
            append(displayName.ifBlank { "Channel $id" })
        }
    }

    private fun manager(context: Context): TvInputManager? =
        context.getSystemService(Context.TV_INPUT_SERVICE) as? TvInputManager

    /** All TV inputs the box exposes (tuner = TvInputInfo.TYPE_TUNER). */
    fun inputs(context: Context): List<TvInputInfo> =
        manager(context)?.tvInputList ?: emptyList()

    /** The input to hand to TvView (prefer TUNER type, then non-passthrough, then any). */
    fun tunerInput(context: Context): TvInputInfo? {
        val list = inputs(context)
        // Fallback order: a TUNER input first, then any non-passthrough input, then the first
        // input. Returns null only when the box exposes no inputs.
        return list.firstOrNull { it.type == TvInputInfo.TYPE_TUNER }
            ?: list.firstOrNull { !it.isPassthroughInput }
            ?: list.firstOrNull()
    }

    /** Human-readable dump for the test UI. */
    fun describeInputs(context: Context): String {
        val list = inputs(context)
        if (list.isEmpty()) return "No TV inputs (device has no TIF tuner?)"
        return list.joinToString("\n") { info ->
            val type = when (info.type) {
                TvInputInfo.TYPE_TUNER -> "TUNER"
                TvInputInfo.TYPE_HDMI -> "HDMI"
                TvInputInfo.TYPE_OTHER -> "OTHER"
                else -> "type=${info.type}"
            }
            "• ${info.id}  [$type]${if (info.isPassthroughInput) " passthrough" else ""}"
        }
    }

    /**
     * Query the scanned channel list via TvContract, sorted by display number.
     * A SecurityException is logged and rethrown; other failures are only logged.
     */
    fun listChannels(context: Context): List<TunerChannel> {
        val projection = arrayOf(
            TvContract.Channels._ID,
            TvContract.Channels.COLUMN_INPUT_ID,
            TvContract.Channels.COLUMN_DISPLAY_NUMBER,
            TvContract.Channels.COLUMN_DISPLAY_NAME,
        )
        val out = mutableListOf<TunerChannel>()
        try {
            context.contentResolver.query(
                TvContract.Channels.CONTENT_URI, projection, null, null, null
            )?.use { c ->
                val idCol = c.getColumnIndexOrThrow(TvContract.Channels._ID)
                val inCol = c.getColumnIndexOrThrow(TvContract.Channels.COLUMN_INPUT_ID)
                val numCol = c.getColumnIndexOrThrow(TvContract.Channels.COLUMN_DISPLAY_NUMBER)
                val nameCol = c.getColumnIndexOrThrow(TvContract.Channels.COLUMN_DISPLAY_NAME)
                while (c.moveToNext()) {
                    val id = c.getLong(idCol)
                    out += TunerChannel(
                        id = id,
                        uri = TvContract.buildChannelUri(id),
                        inputId = c.getString(inCol) ?: "",
                        displayNumber = c.getString(numCol) ?: "",
                        displayName = c.getString(nameCol) ?: "",
                    )
                }
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "READ_TV_LISTINGS denied / cross-app read blocked: ${e.message}")
            // Rethrown so the caller can tell a denied read apart from a box that has no channels.
            // Callers must catch it.
            throw e
        } catch (e: Exception) {
            // Any other failure still returns the rows read before it, possibly none. A null
            // cursor also gives an empty list.
            Log.e(TAG, "Channel query failed: ${e.message}")
        }
        // Display numbers are compared as floats, so "5", "5.1" and "10" sort in that order. A
        // number that does not parse sorts last (Float.MAX_VALUE), and ties are ordered by name.
        return out.sortedWith(compareBy({ it.displayNumber.toFloatOrNull() ?: Float.MAX_VALUE }, { it.displayName }))
    }
}
