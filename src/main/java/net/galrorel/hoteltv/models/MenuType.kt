/*
 * Lists the kinds of entry that a MenuItem's type field can hold.
 */
package net.galrorel.hoteltv.models

enum class MenuType {
    LIVE_TV,
    MOVIES,
    SERVICES,
    INFO,
    EPG,
    MESSAGES,
    BILLING,
    WAKE_UP,
    APPS,
    RADIO,
    PHOTOS,
    SETTINGS
}
