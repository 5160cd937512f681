/*
 * Pairs a Service with a mutable quantity, starting at 1 by default.
 */
package net.galrorel.hoteltv.models

data class CartItem(
    val service: Service,
    var quantity: Int = 1
)
