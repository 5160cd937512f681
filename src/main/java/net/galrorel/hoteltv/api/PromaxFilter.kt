/*
 * Nullable filter fields: lists of category and hidden-channel IDs, a paid flag, and two more ID
 * lists.
 */
package net.galrorel.hoteltv.api

data class PromaxFilter(
    val categories: List<Int>? = null,
    val hiddenChannels: List<Int>? = null,
    val includePaid: Boolean? = null,
    val paidSet: List<Int>? = null,
    val paidUnset: List<Int>? = null
)
