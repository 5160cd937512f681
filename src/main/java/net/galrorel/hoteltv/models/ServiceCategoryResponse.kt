/*
 * One category with its products; toServiceMap skips it when products is null or empty.
 */
package net.galrorel.hoteltv.models

data class ServiceCategoryResponse(
    val id: Int = 0,
    val name: String? = null,
    val icon: String? = null,
    val products: List<ServiceProduct>? = null
)
