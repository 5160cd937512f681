package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * A category may arrive either with `group_id` / `group_name` or with
 * `category_id` / `category_name`.
 * Use [categoryId] / [categoryName] when [groupId] / [groupName] are null.
 */
data class PromaxCategory(
    @SerializedName("group_id") val groupId: Int? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("group_image") val groupImage: String? = null,
    @SerializedName("channels") val channels: List<PromaxChannel>? = null
) {
    /** Resolved numeric/string id regardless of which API shape was received. */
    val resolvedId: String
        get() = groupId?.toString() ?: categoryId ?: ""

    /** Resolved display name regardless of which API shape was received. */
    val resolvedName: String
        get() = groupName ?: categoryName ?: ""
}
