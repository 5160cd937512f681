package net.galrorel.hoteltv.ui.vod

/** No-op default action. */
private val emptyAction: () -> Unit = {}
