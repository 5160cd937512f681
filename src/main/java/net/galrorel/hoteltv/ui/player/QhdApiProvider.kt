/*
 * Lets callers write QhdApiProvider() to get the QhdApiService held by ApiClient.
 */
package net.galrorel.hoteltv.ui.player

import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.api.QhdApiService

internal object QhdApiProvider {
    operator fun invoke(): QhdApiService = ApiClient.qhdApi
}
