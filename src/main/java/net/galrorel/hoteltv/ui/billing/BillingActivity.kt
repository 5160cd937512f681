/*
 * Shows the room's bill and checks the room out. onCreate fills the guest name and room from
 * PrefsManager, attaches BillAdapter to the shared billItems list, and then calls loadBill.
 * loadBill fetches the bill inside lifecycleScope, refills that list in place, notifies the
 * adapter and sets currency, which the adapter reads whenever it binds a row. Check-out goes
 * through a confirmation dialog to performCheckout, and local guest data is cleared only after the
 * server answers with ok.
 */
package net.galrorel.hoteltv.ui.billing

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.databinding.ActivityBillingBinding
import net.galrorel.hoteltv.models.BillItem
import net.galrorel.hoteltv.models.BillResponse
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Full-screen billing view showing charges for the current stay and providing
 * a Check-out button that checks the room out on the hotel server and
 * clears local guest data.
 */
class BillingActivity : BaseLocaleActivity() {

    private lateinit var binding: ActivityBillingBinding
    private val prefs: PrefsManager by lazy { HotelTvApp.instance.prefs }
    /**
     * The adapter holds this same list object, so loadBill must clear and refill it rather than
     * assign a new list, or the adapter would keep showing the old rows.
     */
    private val billItems = mutableListOf<BillItem>()
    /** The loaded bill's currency, shown on each line as on the total. */
    private var currency = "USD"
    /**
     * lateinit: created in onCreate before loadBill runs, since loadBill's coroutine calls
     * notifyDataSetChanged on it.
     */
    private lateinit var adapter: BillAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBillingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        // An empty stored name falls back to a string resource. A resolved name from the bill may
        // later replace it.
        val guestName = prefs.guestName.ifEmpty { getString(R.string.guest_fallback) }
        binding.guestNameText.text = guestName
        binding.roomText.text = getString(R.string.room_label, prefs.roomNumber)

        binding.checkoutButton.setOnClickListener { confirmCheckout() }

        adapter = BillAdapter(billItems)
        binding.billRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.billRecyclerView.adapter = adapter

        loadBill()
    }

    /**
     * If the response is unsuccessful or its body is null, nothing on screen changes: the list
     * stays empty and the visibilities stay as inflated.
     */
    private fun loadBill() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.getBill(prefs.hotelCode, prefs.roomNumber)
                if (response.isSuccessful) {
                    response.body()?.let { bill: BillResponse ->
                        billItems.clear()
                        billItems.addAll(bill.toBillItems())
                        // Rows are rebound on a later layout pass, after currency below has been
                        // set in this same block, so lines and total show the same currency.
                        adapter.notifyDataSetChanged()
                        currency = bill.currency
                        // The currency becomes part of the format pattern. With "EUR" and a total
                        // of 42.5 this gives "EUR 42.50".
                        binding.totalText.text = String.format("$currency %.2f", bill.total)
                        // If the server returned a resolved guest name, prefer it.
                        bill.resolvedGuestName?.let { resolved -> binding.guestNameText.text = resolved }

                        // An empty bill hides the list and shows the empty-state view. Otherwise
                        // the reverse, which also undoes an earlier failure.
                        if (billItems.isEmpty()) {
                            binding.emptyState.visibility = View.VISIBLE
                            binding.billRecyclerView.visibility = View.GONE
                        } else {
                            binding.emptyState.visibility = View.GONE
                            binding.billRecyclerView.visibility = View.VISIBLE
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load bill: ${e.message}")
                // A network or parsing failure shows the empty state and a fixed zero total that
                // ignores the currency field.
                binding.emptyState.visibility = View.VISIBLE
                binding.billRecyclerView.visibility = View.GONE
                binding.totalText.text = "$0.00"
            }
        }
    }

    private fun confirmCheckout() {
        // The negative button has no listener, so cancelling only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.billing_checkout_confirm_title)
            .setMessage(R.string.billing_checkout_confirm_body)
            .setPositiveButton(R.string.billing_checkout) { _, _ -> performCheckout() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun performCheckout() {
        // Disabled before the request so the request can't be sent twice while one is pending.
        // Each failure path turns it back on.
        binding.checkoutButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = ApiClient.hotelApi.checkout(prefs.hotelCode, prefs.roomNumber)
                // Success needs both an HTTP success code and a body whose ok is true. A null body
                // counts as a failure and reports the HTTP code.
                if (response.isSuccessful && response.body()?.ok == true) {
                    Toast.makeText(this@BillingActivity, R.string.billing_checkout_success, Toast.LENGTH_LONG).show()
                    // Guest data is cleared only here, after the server confirms. finish then
                    // leaves the screen.
                    prefs.clearGuestData()
                    finish()
                } else {
                    binding.checkoutButton.isEnabled = true
                    Toast.makeText(
                        this@BillingActivity,
                        getString(R.string.billing_checkout_failed) + " (HTTP ${response.code()})",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            } catch (e: Exception) {
                binding.checkoutButton.isEnabled = true
                Log.e(TAG, "checkout failed", e)
                Toast.makeText(
                    this@BillingActivity,
                    getString(R.string.billing_checkout_failed) + ": ${e.message}",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    /**
     * Inner so that it can read the activity's current currency when binding each row.
     */
    inner class BillAdapter(
        private val items: List<BillItem>
    ) : RecyclerView.Adapter<BillAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val description: TextView = itemView.findViewById(R.id.descriptionText)
            val date: TextView = itemView.findViewById(R.id.dateText)
            val amount: TextView = itemView.findViewById(R.id.amountText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bill, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.description.text = item.description
            holder.date.text = formatDate(item.date)
            // 7.5 in euros is shown as "EUR 7.50". The separator follows the default locale.
            holder.amount.text = String.format("$currency %.2f", item.amount)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Parses a yyyy-MM-dd string and shows the month by name in the default locale, which
         * BaseLocaleActivity sets to the guest language. Text that doesn't parse is returned
         * unchanged.
         */
        private fun formatDate(dateStr: String): String {
            return try {
                val input = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val output = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
                val date = input.parse(dateStr)
                date?.let { output.format(it) } ?: dateStr
            } catch (e: Exception) {
                dateStr
            }
        }
    }

    companion object {
        private const val TAG = "BillingActivity"
    }
}
