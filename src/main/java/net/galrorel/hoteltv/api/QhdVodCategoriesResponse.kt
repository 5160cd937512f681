/*
 * Holds the VOD category list; the property is non-null and has no default.
 */
package net.galrorel.hoteltv.api

data class QhdVodCategoriesResponse(
    val categories: List<QhdVodCategory>
)
