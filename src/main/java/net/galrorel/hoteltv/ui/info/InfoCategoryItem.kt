package net.galrorel.hoteltv.ui.info

/**
 * One entry of the hotel-info category list: a page_type with its title, icon and page count.
 */
data class InfoCategoryItem(
    val type: String,
    val title: String,
    val iconRes: Int,
    val count: Int
)
