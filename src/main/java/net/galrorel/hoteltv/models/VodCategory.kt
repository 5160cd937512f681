/*
 * Gson-parsed VOD category; subcategories and content_count default to zero when missing.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class VodCategory(
    val id: Int,
    val name: String,
    val logo: String?,
    val subcategories: Int = 0,
    @SerializedName("content_count") val contentCount: Int = 0
)
