/*
 * One bill line; BillResponse.toBillItems builds these, using an empty date when none is given.
 */
package net.galrorel.hoteltv.models

data class BillItem(
    val description: String,
    val amount: Double,
    val date: String,
    val category: String?
)
