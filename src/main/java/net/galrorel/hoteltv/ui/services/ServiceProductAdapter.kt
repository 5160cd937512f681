/*
 * Shows a list of services as cards with a price, an optional picture and description, and cart
 * controls. Cart quantities are not held here: binding reads them through getCartQuantity, and
 * taps are reported through the callbacks passed in. After each cart callback the clicked row is
 * rebound with notifyItemChanged, so the new quantity is read again. Rows are focusable for D-pad
 * use, and grow and gain a thicker outline while focused.
 */
package net.galrorel.hoteltv.ui.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.models.Service
import net.galrorel.hoteltv.utils.CurrencyUtils

/**
 * The four cart lambdas are required. When onItemClick is set, it replaces the add-to-cart
 * behaviour of a card tap.
 */
class ServiceProductAdapter(
    private val onAddToCart: (Service) -> Unit,
    private val onIncrement: (Service) -> Unit,
    private val onDecrement: (Service) -> Unit,
    private val getCartQuantity: (Service) -> Int,
    private val onItemClick: ((Service) -> Unit)? = null
) : ListAdapter<Service, ServiceProductAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Inner, so the listeners can call the adapter's getItem and notifyItemChanged. Listeners are
     * set once in init and look up the current item at click time, not a captured one.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MaterialCardView = itemView.findViewById(R.id.serviceCard)
        val image: ImageView = itemView.findViewById(R.id.serviceImage)
        val name: TextView = itemView.findViewById(R.id.serviceName)
        val description: TextView = itemView.findViewById(R.id.serviceDescription)
        val price: TextView = itemView.findViewById(R.id.servicePrice)
        val addToCartButton: TextView = itemView.findViewById(R.id.addToCartButton)
        val quantityLayout: LinearLayout = itemView.findViewById(R.id.quantityLayout)
        val quantityText: TextView = itemView.findViewById(R.id.quantityText)
        val btnMinus: TextView = itemView.findViewById(R.id.btnMinus)
        val btnPlus: TextView = itemView.findViewById(R.id.btnPlus)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            // Click on card
            itemView.setOnClickListener {
                // Position is read at click time because the holder may have been rebound since.
                // NO_POSITION means the row is being removed or not yet laid out, so the tap is
                // dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val service = getItem(position)
                    // onItemClick wins when it is present. Otherwise only a priced service is
                    // added, so an included service (price 0 or below) ignores the tap.
                    when {
                        onItemClick != null -> onItemClick.invoke(service)
                        service.price > 0 -> {
                            onAddToCart(service)
                            // Cart state lives outside the list, so DiffUtil sees no change in the
                            // Service. This call forces onBindViewHolder to run and re-read
                            // getCartQuantity.
                            notifyItemChanged(position)
                        }
                    }
                }
            }

            // Focus animation
            itemView.setOnFocusChangeListener { view, hasFocus ->
                val scale = if (hasFocus) 1.05f else 1.0f
                view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
                if (hasFocus) {
                    card.strokeColor = 0xFFE8CD8A.toInt()
                    // Stroke width is converted from dp to pixels. At a density of 2.0 that is 6
                    // px when focused and 2 px when not.
                    card.strokeWidth = (3 * view.resources.displayMetrics.density).toInt()
                    card.cardElevation = 12f
                } else {
                    card.strokeColor = view.context.getColor(R.color.border_color)
                    card.strokeWidth = (1 * view.resources.displayMetrics.density).toInt()
                    card.cardElevation = 4f
                }
            }

            // Add to Cart button (first add)
            addToCartButton.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val service = getItem(position)
                    onAddToCart(service)
                    notifyItemChanged(position)
                }
            }

            // Plus button
            btnPlus.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val service = getItem(position)
                    onIncrement(service)
                    notifyItemChanged(position)
                }
            }

            // Minus button
            btnMinus.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val service = getItem(position)
                    // If the quantity drops to 0, the rebind swaps the stepper back for the add
                    // button.
                    onDecrement(service)
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service_product, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each view whose visibility depends on the item is set in both branches, since a recycled
     * holder keeps the state of the last item it showed.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val service = getItem(position)

        holder.name.text = service.name

        if (!service.description.isNullOrEmpty()) {
            holder.description.text = service.description
            holder.description.visibility = View.VISIBLE
        } else {
            holder.description.visibility = View.GONE
        }

        if (!service.image.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(service.image)
                .placeholder(R.drawable.ic_room_service)
                .centerCrop()
                .into(holder.image)
        } else {
            // Without this, a recycled holder would keep the previous service's picture, or get it
            // later from a load still pending.
            Glide.with(holder.itemView).clear(holder.image)
            holder.image.setImageResource(R.drawable.ic_room_service)
        }

        // A price of 0 or less shows the included label and hides both cart controls.
        if (service.price <= 0) {
            holder.price.text = holder.itemView.context.getString(R.string.service_included)
            holder.addToCartButton.visibility = View.GONE
            holder.quantityLayout.visibility = View.GONE
        } else {
            holder.price.text = CurrencyUtils.format(service.price)
            // The quantity picks the control: 0 shows the add button, while 2 shows the stepper
            // reading "2".
            val qty = getCartQuantity(service)
            if (qty > 0) {
                holder.addToCartButton.visibility = View.GONE
                holder.quantityLayout.visibility = View.VISIBLE
                holder.quantityText.text = qty.toString()
            } else {
                holder.addToCartButton.visibility = View.VISIBLE
                holder.quantityLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Identity is matched by id and content by Service's equals, so a changed name or price under
     * the same id rebinds that row.
     */
    class DiffCallback : DiffUtil.ItemCallback<Service>() {
        override fun areItemsTheSame(oldItem: Service, newItem: Service) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Service, newItem: Service) = oldItem == newItem
    }
}
