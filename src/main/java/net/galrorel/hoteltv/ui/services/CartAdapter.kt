/*
 * The sidebar lists each cart line with its quantity, line total and product image. submitList
 * swaps in the list and rebinds every row.
 */
package net.galrorel.hoteltv.ui.services

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.databinding.ItemServiceBinding
import net.galrorel.hoteltv.models.CartItem
import net.galrorel.hoteltv.utils.CurrencyUtils

/**
 * Cart lines of the room-service sidebar. Quantities change in place on the CartItem, so every
 * submit rebinds all rows.
 */
class CartAdapter : RecyclerView.Adapter<CartAdapter.ViewHolder>() {

    private var items: List<CartItem> = emptyList()

    inner class ViewHolder(val binding: ItemServiceBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<CartItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemServiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // For example, quantity 2 of a service named Tea shows "2x Tea".
        holder.binding.serviceName.text = "${item.quantity}x ${item.service.name}"
        // The line total is the unit price times the quantity, so a price of 4 and quantity 3 give
        // 12 before CurrencyUtils.format.
        holder.binding.servicePrice.text = CurrencyUtils.format(item.service.price * item.quantity)
        // The room-service icon shows while the image loads and stays if the load fails.
        Glide.with(holder.binding.serviceImage)
            .load(item.service.image)
            .placeholder(R.drawable.ic_room_service)
            .error(R.drawable.ic_room_service)
            .centerCrop()
            .into(holder.binding.serviceImage)
    }
}
