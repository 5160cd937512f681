/*
 * Gson-parsed VOD item; poster reads the JSON key KeyPicture, while year and description are
 * optional.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class VodItem(
    val id: Int,
    val name: String,
    @SerializedName("KeyPicture") val poster: String?,
    val year: String? = null,
    val description: String? = null
)
