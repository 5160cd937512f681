/*
 * One product inside a category; toServiceMap copies these fields into a Service, turning a null
 * name into an empty string.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

data class ServiceProduct(
    val id: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val price: Double = 0.0,
    val image: String? = null,
    val video: String? = null,
    val currency: String? = null,
    @SerializedName("preparation_time") val preparationTime: String? = null
)
