/*
 * Fills the pop-up from its extras under a fixed reception title; the dismiss button only finishes
 * the activity.
 */
package net.galrorel.hoteltv.ui.messages

import android.os.Bundle
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ActivityMessageDisplayBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity

/**
 * Staff message pop-up, started by CommandService with extra_body and extra_time.
 */
class MessageDisplayActivity : BaseLocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMessageDisplayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.messageTitle.text = getString(R.string.message_from_reception)
        // A missing body leaves the text empty.
        binding.messageBody.text = intent.getStringExtra("extra_body")
        binding.messageTimestamp.text = intent.getStringExtra("extra_time") ?: ""
        binding.btnDismissMessage.setOnClickListener { finish() }
    }
}
