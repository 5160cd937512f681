/*
 * Order body of item lines plus optional notes, which are null by default.
 */
package net.galrorel.hoteltv.models

data class OrderRequest(
    val items: List<OrderItem>,
    val notes: String? = null
)
