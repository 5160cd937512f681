/*
 * A VOD category with counts of subcategories and content items; only logo is nullable.
 */
package net.galrorel.hoteltv.api

data class QhdVodCategory(
    val id: Int,
    val name: String,
    val logo: String?,
    val subcategories: Int,
    val content_count: Int
)
