/*
 * Gson model for one VOD language entry: its id, name, optional image and its tabs.
 */
package net.galrorel.hoteltv.api.promax

import com.google.gson.annotations.SerializedName

/**
 * languageData holds the language's tabs and is null when the key is absent.
 */
data class VodLanguage(
    @SerializedName("language_id")    val languageId: Int = 0,
    @SerializedName("language_name")  val languageName: String = "",
    @SerializedName("language_image") val languageImage: String? = null,
    @SerializedName("language_data")  val languageData: List<VodTab>? = null
)
