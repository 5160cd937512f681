package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

// ============ Token refresh ============
data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String
)
