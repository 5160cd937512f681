/*
 * Order line; toBillItems turns it into a BillItem whose amount is price times quantity.
 */
package net.galrorel.hoteltv.models

data class BillOrderItem(
    val name: String = "",
    val quantity: Int = 1,
    val price: Double = 0.0
)
