/*
 * Lets the guest pick a wake-up time on two number pickers and sends it to the hotel API for the
 * stored hotel and room. The outcome is shown in a status line, and Cancel just closes the screen.
 */
package net.galrorel.hoteltv.ui.wakeup

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.databinding.ActivityWakeUpBinding
import net.galrorel.hoteltv.models.WakeUpRequest
import net.galrorel.hoteltv.ui.BaseLocaleActivity

class WakeUpActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityWakeUpBinding
    private val prefs by lazy { HotelTvApp.instance.prefs }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWakeUpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.titleText.text = getString(R.string.menu_wake_up)
        binding.subtitleText.text = getString(R.string.wakeup_subtitle)
        binding.hourPicker.minValue = 0
        binding.hourPicker.maxValue = 23
        binding.minutePicker.minValue = 0
        binding.minutePicker.maxValue = 59
        binding.btnSetAlarm.setOnClickListener { requestWakeUp() }
        binding.btnCancel.setOnClickListener { finish() }
    }

    private fun requestWakeUp() {
        // Zero-padded 24-hour form, so hour 7 and minute 5 become "07:05".
        val time = "%02d:%02d".format(binding.hourPicker.value, binding.minutePicker.value)
        lifecycleScope.launch {
            // A thrown exception, a non-success HTTP reply and a body whose success isn't true all
            // show the same failure text. A success with no message falls back to wakeup_set with
            // the chosen time.
            binding.statusText.text = try {
                val res = ApiClient.hotelApi.requestWakeUp(prefs.hotelCode, prefs.roomNumber, WakeUpRequest(time))
                val body = res.body()
                if (res.isSuccessful && body?.success == true) body.message ?: getString(R.string.wakeup_set, time)
                else getString(R.string.wakeup_failed)
            } catch (_: Exception) {
                getString(R.string.wakeup_failed)
            }
        }
    }
}
