/*
 * Turns an MSAL silent sign-in callback into a suspended result: the authentication result when
 * silent sign-in succeeds, or null on error.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import com.melralor.core.implementations.MooLog
import kotlin.coroutines.Continuation

class OutlookSilentAuthCallback(private val continuation : Continuation<IAuthenticationResult?>): SilentAuthenticationCallback {
    override fun onSuccess(authenticationResult: IAuthenticationResult?) {
        MooLog.d("OutlookClient", "User is already loggeed.")
        val e = Result.success(authenticationResult)
        continuation.resumeWith(e)
    }

    /**
     * The MsalException is logged and dropped, so null is the only signal of failure.
     */
    override fun onError(exception: MsalException?) {
        MooLog.e("OutlookClient", "User is not loggeed.", exception)
        continuation.resumeWith(Result.success(null))
    }
}
