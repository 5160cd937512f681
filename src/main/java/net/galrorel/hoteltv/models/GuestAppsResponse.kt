/*
 * Pairs one hotel name string with that hotel's list of guest apps.
 */
package net.galrorel.hoteltv.models

data class GuestAppsResponse(
    val hotel: String,
    val apps: List<GuestApp>
)
