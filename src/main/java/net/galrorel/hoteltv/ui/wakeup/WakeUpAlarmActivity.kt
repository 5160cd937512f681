/*
 * Shows the alarm screen with a fixed greeting, icon and message, the current time as HH:mm and a
 * button that closes it.
 */
package net.galrorel.hoteltv.ui.wakeup

import android.os.Bundle
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityWakeUpAlarmBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Wake-up alarm screen, started by CommandService's wake_up command.
 */
class WakeUpAlarmActivity : BaseLocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWakeUpAlarmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.alarmGreeting.text = getString(R.string.wakeup_greeting)
        binding.alarmIcon.setImageResource(R.drawable.ic_alarm)
        binding.alarmMessage.text = getString(R.string.wakeup_message)
        val timeFmt = SimpleDateFormat("HH:mm", Locale.getDefault())
        val tz = HotelTvApp.instance.prefs.hotelTimezone
        // An empty stored zone leaves the formatter on the device's default zone. Otherwise the
        // clock shows the hotel's local time, and Java falls back to GMT for an unrecognised ID.
        if (tz.isNotEmpty()) timeFmt.timeZone = TimeZone.getTimeZone(tz)
        binding.alarmTime.text = timeFmt.format(Date())
        binding.btnDismiss.setOnClickListener { finish() }
    }
}
