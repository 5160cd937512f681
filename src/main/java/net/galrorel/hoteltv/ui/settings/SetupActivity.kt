/*
 * Collects this TV box's hotel code and room number, saves them to preferences, then tries the
 * hotel portal before opening the home screen. setupUI fills the fields from saved preferences and
 * wires the buttons. saveSettings validates the input and writes the preferences, including the
 * setup-complete flag, before any network call. A lifecycle coroutine then fetches hotel info,
 * registers the box and copies guest details. Network errors are swallowed, so HomeActivity is
 * opened whether or not the portal answers.
 */
package net.galrorel.hoteltv.ui.settings

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.databinding.ActivitySetupBinding
import net.galrorel.hoteltv.tuner.TunerTvActivity
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.ui.home.HomeActivity
import net.galrorel.hoteltv.utils.PrefsManager

class SetupActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivitySetupBinding
    private val prefs: PrefsManager by lazy { HotelTvApp.instance.prefs }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI()
    }

    private fun setupUI() {
        binding.hotelCodeInput.setText(prefs.hotelCode)
        binding.roomNumberInput.setText(prefs.roomNumber)
        binding.macAddressText.text = "MAC: ${prefs.macAddress}"

        // Long-press MAC address to open Tuner TV
        binding.macAddressText.setOnLongClickListener {
            startActivity(Intent(this, TunerTvActivity::class.java))
            true
        }

        binding.saveButton.setOnClickListener {
            saveSettings()
        }

        // Cancel button: go back only if setup is already done
        binding.cancelButton.setOnClickListener {
            // On first setup the flag is still false, so Cancel does nothing and the user stays
            // here until a save succeeds.
            if (prefs.isSetupComplete) finish()
        }

        // Initial focus: hotel code first, then room number, then save button
        if (prefs.hotelCode.isEmpty()) {
            binding.hotelCodeInput.requestFocus()
        } else if (prefs.roomNumber.isEmpty()) {
            binding.roomNumberInput.requestFocus()
        } else {
            binding.saveButton.requestFocus()
        }
    }

    private fun saveSettings() {
        // Input is normalised before use, so " ab12 " is stored and sent as "AB12".
        val hotelCode = binding.hotelCodeInput.text.toString().trim().uppercase()
        val roomNumber = binding.roomNumberInput.text.toString().trim()

        // Validate
        if (hotelCode.isEmpty()) {
            binding.hotelCodeInput.error = "Hotel code is required"
            binding.hotelCodeInput.requestFocus()
            return
        }
        if (roomNumber.isEmpty()) {
            binding.roomNumberInput.error = "Room number is required"
            binding.roomNumberInput.requestFocus()
            return
        }

        // The button is disabled so a second tap cannot start another save while the coroutine
        // runs. It is never re-enabled, because the activity finishes.
        binding.saveButton.isEnabled = false
        binding.saveButton.text = "Saving..."

        // Save locally first
        prefs.hotelCode = hotelCode
        prefs.roomNumber = roomNumber
        // The flag is set before the network call, so a failed connection still counts as
        // completed setup.
        prefs.isSetupComplete = true

        // Try to connect to portal and fetch hotel info + guest data
        lifecycleScope.launch {
            try {
                val infoRes = ApiClient.hotelApi.getHotelInfo(hotelCode)
                if (infoRes.isSuccessful && infoRes.body() != null) {
                    val hotelName = infoRes.body()!!.name

                    // Register this box with the portal
                    try {
                        // Registration errors are ignored and the response is not checked, so
                        // guest lookup still runs if registration fails.
                        ApiClient.hotelApi.registerBox(hotelCode, roomNumber, prefs.macAddress)
                    } catch (_: Exception) { }

                    // Fetch guest data (English, USD by default)
                    try {
                        val guestRes = ApiClient.hotelApi.getRoomStatus(hotelCode, roomNumber)
                        if (guestRes.isSuccessful && guestRes.body() != null) {
                            val room = guestRes.body()!!
                            // Guest preferences are written only when the room reports a guest, so
                            // with an empty room any earlier values remain.
                            if (room.hasGuest && room.guest != null) {
                                prefs.guestName      = room.guest.name
                                prefs.guestLanguage  = room.guest.language ?: "en"
                                prefs.guestCurrency  = room.guest.preferredCurrency ?: "USD"
                            }
                        }
                    } catch (_: Exception) { }

                    Toast.makeText(this@SetupActivity, "Connected to $hotelName", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Connection failed — still continue with local setup
            }

            // Reached after success, after a non-successful hotel-info response (no toast), and
            // after any exception thrown by getHotelInfo.
            startActivity(Intent(this@SetupActivity, HomeActivity::class.java))
            finish()
        }
    }
}
