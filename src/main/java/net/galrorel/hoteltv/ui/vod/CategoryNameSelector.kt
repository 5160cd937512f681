/*
 * Maps a VOD category to its name as a CharSequence.
 */
package net.galrorel.hoteltv.ui.vod

import net.galrorel.hoteltv.api.QhdVodCategory

internal val categoryNameSelector: (QhdVodCategory) -> CharSequence = { it.name }
