package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * Authorization response: result flag, account details, expiry and tokens.
 */
data class AuthResponse(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("msg") val msg: String? = null,

    @SerializedName("username") val username: String? = null,

    // Multiple possible expiry field names
    @SerializedName("expire date") val expireDateSpace: String? = null,
    @SerializedName("expire_date") val expireDateUnderscore: String? = null,
    @SerializedName("expire_Date") val expireDateMixed: String? = null,

    @SerializedName("pack") val pack: String? = null,

    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("esp_token") val espToken: String? = null
) {
    // Success requires result == 1 and a non-empty access token.
    val isSuccess: Boolean
        get() = result == 1 && !accessToken.isNullOrEmpty()

    /**
     * Only the first non-null of the three variants is used: space, then underscore, then mixed
     * case. Later ones are ignored even if they differ. Null when none is present.
     */
    val expireDate: String?
        get() = expireDateSpace ?: expireDateUnderscore ?: expireDateMixed
}
