package net.galrorel.hoteltv.api

/**
 * Answer of login.php and hotel_api.php?action=get_token; token is null when the login is refused.
 */
data class QhdLoginResponse(
    val status: String?,
    val token: String?
)
