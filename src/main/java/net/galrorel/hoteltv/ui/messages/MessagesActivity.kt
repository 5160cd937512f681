/*
 * Shows the room's conversation with staff and lets the guest send a new message. Both calls use
 * the hotel code and room number from prefs. The inner adapter reads the activity's messages field
 * directly, so every load must assign that field and then notify the adapter. Sending posts the
 * text and, on success, reloads the whole conversation; errors are swallowed, leaving the previous
 * list on screen.
 */
package net.galrorel.hoteltv.ui.messages

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.databinding.ActivityMessagesBinding
import net.galrorel.hoteltv.databinding.ItemMessageBinding
import net.galrorel.hoteltv.models.MessageRequest
import net.galrorel.hoteltv.models.RoomMessage
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.visibleIf

class MessagesActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityMessagesBinding
    private val prefs by lazy { HotelTvApp.instance.prefs }
    /**
     * Empty until the first load succeeds; an unsuccessful or failing load keeps the last list.
     */
    private var messages: List<RoomMessage> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.messagesRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.messagesRecyclerView.adapter = Adapter()
        binding.sendButton.setOnClickListener { sendMessage() }
        loadMessages()
    }

    private fun loadMessages() {
        lifecycleScope.launch {
            try {
                val res = ApiClient.hotelApi.getMessages(prefs.hotelCode, prefs.roomNumber)
                // An unsuccessful response leaves messages untouched; a successful one with no
                // body clears it.
                if (res.isSuccessful) messages = res.body()?.messages ?: emptyList()
            } catch (_: Exception) {
            }
            // Runs after success or failure alike, so the empty state and list always reflect what
            // messages holds now.
            binding.emptyState.visibleIf(messages.isEmpty())
            binding.messagesRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun sendMessage() {
        val text = binding.messageInput.text.toString().trim()
        // Input of only spaces trims to empty and sends nothing.
        if (text.isEmpty()) return
        lifecycleScope.launch {
            try {
                val res = ApiClient.hotelApi.sendMessage(prefs.hotelCode, prefs.roomNumber, MessageRequest(text))
                if (res.isSuccessful) {
                    // The input is cleared only on success, so text from a failed send stays for
                    // another try.
                    binding.messageInput.setText("")
                    loadMessages()
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Inner class so it can read messages; it holds no copy of the list.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {

        inner class VH(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = messages.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val message = messages[position]
            holder.binding.messageText.text = message.getText()
            holder.binding.messageTime.text = message.createdAt
            // Guest messages sit on the right, staff messages on the left.
            holder.binding.root.gravity = if (message.getMessageType() == "guest") Gravity.END else Gravity.START
        }
    }
}
