package net.galrorel.hoteltv.models

data class ServicesResponse(
    val hotel: String,
    val categories: List<ServiceCategoryResponse>? = null
) {
    // Groups services by category name; categories without products are left out.
    fun toServiceMap(): Map<String, List<Service>> {
        // mutableMapOf keeps insertion order, so keys follow the order of categories in the
        // response.
        val result = mutableMapOf<String, List<Service>>()
        categories?.forEach { category ->
            val services = category.products?.map { product ->
                Service(
                    id = product.id,
                    name = product.name ?: "",
                    description = product.description,
                    price = product.price,
                    image = product.image,
                    video = product.video,
                    category = category.name ?: "",
                    preparationTime = product.preparationTime
                )
            } ?: emptyList()
            if (services.isNotEmpty()) {
                // A repeated name overwrites the earlier entry; a null name keys as "Other" while
                // each Service gets category "".
                result[category.name ?: "Other"] = services
            }
        }
        return result
    }
}
