/*
 * Once setup is complete, this service polls the hotel API every five seconds for room commands
 * and staff messages, and nothing can bind to it. A Handler chain on the main thread sets the
 * timing, and each network call runs in a coroutine on an IO scope. Commands are dispatched by
 * name to open the wake-up screen, clear guest data and relaunch home, or show a text popup, and
 * each branch acknowledges the command to the server. Messages are checked against an id cursor
 * stored in PrefsManager, so only the newest unseen one appears. onDestroy ends the chain and
 * cancels the scope.
 */
package net.galrorel.hoteltv.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.models.CommandPayload
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.ui.messages.MessageDisplayActivity
import net.galrorel.hoteltv.ui.wakeup.WakeUpAlarmActivity
import net.galrorel.hoteltv.utils.PrefsManager

class CommandService : Service() {

    private val TAG              = "CommandService"
    private val POLL_INTERVAL_MS = 5_000L                  // 5 seconds
    /**
     * Ticks run on the main thread, but the poll methods only launch coroutines, so no network
     * work blocks the UI.
     */
    private val handler          = Handler(Looper.getMainLooper())
    private val prefs: PrefsManager by lazy { HotelTvApp.instance.prefs }
    /**
     * The SupervisorJob keeps one failed poll coroutine from cancelling the scope, so later ticks
     * can still launch.
     */
    private val scope            = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Each tick launches both polls and reschedules itself at once, without waiting for them to
     * finish, so requests from consecutive ticks may run at the same time.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            pollForCommands()
            pollForMessages()
            handler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "CommandService created")
    }

    /**
     * Under START_STICKY the restart arrives with a null intent, and polling resumes only if setup
     * is complete. A start while already running restarts the one poll chain instead of adding
     * another.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "CommandService started")
        if (prefs.isSetupComplete) {
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        }
        return START_STICKY  // restart if killed
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(pollRunnable)
        scope.cancel()
        Log.d(TAG, "CommandService destroyed")
    }

    private fun pollForCommands() {
        // This is checked on every tick, not just at start; when it is false the tick does
        // nothing, but the runnable still reschedules.
        if (!prefs.isSetupComplete) return
        scope.launch {
            try {
                val response = ApiClient.hotelApi.getCommands(prefs.hotelCode, prefs.roomNumber)
                if (response.isSuccessful) {
                    // A null body ends the coroutine quietly. Commands then run one after another
                    // in list order, and each waits for its own acknowledgement.
                    val commands = response.body()?.commands ?: return@launch
                    commands.forEach { cmd ->
                        Log.d(TAG, "Received command: ${cmd.command}")
                        executeCommand(cmd.id, cmd.command, cmd.payload)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error polling commands: ${e.message}")
            }
        }
    }

    private fun pollForMessages() {
        if (!prefs.isSetupComplete) return
        scope.launch {
            try {
                val response = ApiClient.hotelApi.getMessages(prefs.hotelCode, prefs.roomNumber)
                if (!response.isSuccessful) return@launch
                val all = response.body()?.messages ?: emptyList()
                // Messages whose type is "guest" are dropped before the cursor logic, so they
                // never move the cursor.
                val inApp = all.filter { it.getMessageType() != "guest" }
                if (inApp.isEmpty()) return@launch

                // The isEmpty check above means maxOf always has at least one element here.
                val newestId = inApp.maxOf { it.id }
                val lastShown = prefs.lastShownMessageId

                // No cursor yet: just advance it, don't replay history.
                if (lastShown < 0) {
                    prefs.lastShownMessageId = newestId
                    return@launch
                }

                // For example, with lastShown 12 and ids [10, 13, 15], fresh is [13, 15], the
                // cursor becomes 15, and only 15 is shown, so 13 is skipped for good.
                val fresh = inApp.filter { it.id > lastShown }
                if (fresh.isEmpty()) return@launch

                // The cursor moves before the popup opens, so a popup that fails is not retried on
                // the next tick.
                prefs.lastShownMessageId = newestId
                // Show only the most recent new message.
                val latest = fresh.maxByOrNull { it.id } ?: return@launch
                withContext(Dispatchers.Main) {
                    showMessagePopup(latest.getText(), latest.createdAt)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error polling messages: ${e.message}")
            }
        }
    }

    private fun showMessagePopup(body: String, time: String?) {
        // A blank text never opens the screen, whether it comes from a message or a command
        // payload.
        if (body.isBlank()) return
        val i = Intent(this, MessageDisplayActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a Service context. CLEAR_TOP brings
            // an existing MessageDisplayActivity forward instead of stacking a second one.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_body", body)
            putExtra("extra_time", time)
        }
        startActivity(i)
    }

    private suspend fun executeCommand(
        commandId: Int,
        command: String,
        payload: CommandPayload?
    ) {
        when (command) {

            "wake_up" -> {
                Log.d(TAG, "Received wake_up command")
                // ACK first, then open the wake-up alert activity
                ackCommand(commandId)
                withContext(Dispatchers.Main) {
                    val i = Intent(this@CommandService, WakeUpAlarmActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    startActivity(i)
                }
            }

            "reset" -> {
                Log.d(TAG, "Executing reset command")
                // A null payload skips the flag checks, but clearGuestData, the ack and the
                // restart run either way.
                payload?.let { p ->
                    if (p.clearFavorites)   { Log.d(TAG, "Clearing favorites") }
                    if (p.clearWatchHistory){ Log.d(TAG, "Clearing watch history") }
                    if (p.clearCache)       { Log.d(TAG, "Clearing cache") ; clearAppCache() }
                    if (p.resetSettings)    { Log.d(TAG, "Resetting settings") }
                }
                prefs.clearGuestData()
                ackCommand(commandId)
                // The restart comes after the ack, so the server records completion before the
                // task is replaced.
                withContext(Dispatchers.Main) { restartApp() }
            }

            "message" -> {
                Log.d(TAG, "Received message: ${payload?.message}")
                // A missing or blank message shows nothing, but the command is still acknowledged.
                payload?.message?.takeIf { it.isNotBlank() }?.let {
                    withContext(Dispatchers.Main) { showMessagePopup(it, null) }
                }
                ackCommand(commandId)
            }

            else -> {
                Log.d(TAG, "Unknown command: $command")
                // Unknown commands are acknowledged too.
                ackCommand(commandId)
            }
        }
    }

    private suspend fun ackCommand(commandId: Int) {
        try {
            // Exceptions are logged and swallowed, so a failed ack does not stop the rest of the
            // batch.
            ApiClient.hotelApi.ackCommand(prefs.hotelCode, prefs.roomNumber, commandId)
            Log.d(TAG, "Command $commandId acknowledged")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to ack command: ${e.message}")
        }
    }

    private fun clearAppCache() {
        try {
            // deleteRecursively removes each cache directory along with its contents.
            cacheDir.deleteRecursively()
            externalCacheDir?.deleteRecursively()
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing cache: ${e.message}")
        }
    }

    private fun restartApp() {
        val i = Intent(this, HomeActivity::class.java).apply {
            // Used together with NEW_TASK, CLEAR_TASK empties the app's existing task, so
            // HomeActivity starts as its only activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(i)
    }
}
