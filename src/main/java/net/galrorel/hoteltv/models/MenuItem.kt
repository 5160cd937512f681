package net.galrorel.hoteltv.models

/**
 * icon and background hold Int values; background defaults to 0, requiresGuest to false.
 */
data class MenuItem(
    val id: Int,
    val title: String,
    val icon: Int,
    val type: MenuType,
    val background: Int = 0,
    val requiresGuest: Boolean = false // Whether item requires guest context
)
