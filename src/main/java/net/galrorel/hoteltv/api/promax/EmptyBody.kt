package net.galrorel.hoteltv.api.promax

/**
 * Empty request body.
 */
object EmptyBody
