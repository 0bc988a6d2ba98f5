/*
 * Adapts MSAL's single-account sign-out callback to a coroutine that returns a Boolean. onSignOut
 * resumes with true, while onError logs the MsalException and resumes with false, so a failed
 * sign-out never throws into the caller.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.melralor.core.implementations.MooLog
import kotlin.Result
import kotlin.coroutines.Continuation

class SignOutListener(private val continuation: Continuation<Boolean>) :
        ISingleAccountPublicClientApplication.SignOutCallback {

    override fun onSignOut() {
        MooLog.d("OutlookLoginFragment", "User loged out successfuly.")
        continuation.resumeWith(Result.success(true))
    }

    override fun onError(exception: MsalException) {
        MooLog.e("OutlookLoginFragment", "SignOut failed", exception)
        continuation.resumeWith(Result.success(false))
    }
}
