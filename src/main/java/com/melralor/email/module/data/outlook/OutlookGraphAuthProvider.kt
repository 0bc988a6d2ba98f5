/*
 * Authorizes each Graph HTTP request passed to it by adding a Bearer Authorization header with the
 * access token fixed at construction; a null request is left untouched.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.authentication.IAuthenticationProvider
import com.microsoft.graph.http.IHttpRequest
import com.melralor.core.implementations.MooLog

internal class OutlookGraphAuthProvider(private val accessToken: String): IAuthenticationProvider {
    override fun authenticateRequest(request: IHttpRequest?) {
        MooLog.d("OutlookLoginFragment", "Authenticating request," + request?.requestUrl)
        request?.addHeader("Authorization", "Bearer $accessToken")

    }
}
