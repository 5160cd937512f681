/*
 * Gson-mapped info page whose JSON page_type and sort_order keys fill pageType and sortOrder;
 * sortOrder has a Kotlin default of 0.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class InfoPage(
    val id: Int,
    val title: String,
    val content: String?,
    val image: String?,
    val icon: String?,
    @SerializedName("page_type") val pageType: String,
    @SerializedName("sort_order") val sortOrder: Int = 0
)
