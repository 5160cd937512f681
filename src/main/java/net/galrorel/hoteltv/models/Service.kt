/*
 * Service offering; with no SerializedName here, JSON keys must match these names exactly,
 * preparationTime included.
 */
package net.galrorel.hoteltv.models

data class Service(
    val id: Int,
    val name: String,
    val description: String?,
    val price: Double,
    val image: String?,
    val category: String,
    val video: String? = null,
    val preparationTime: String? = null
)
