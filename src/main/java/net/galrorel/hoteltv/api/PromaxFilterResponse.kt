/*
 * Wraps an optional PromaxFilter with a cache_at string; both are null when absent.
 */
package net.galrorel.hoteltv.api

data class PromaxFilterResponse(
    val filter: PromaxFilter? = null,
    val cache_at: String? = null
)
