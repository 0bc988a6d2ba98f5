/*
 * Waits for MSAL to create a single-account public client application and resumes the suspended
 * coroutine with it, or with null after logging a creation error.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.melralor.core.implementations.MooLog
import kotlin.coroutines.Continuation

class OutlookSingleAccountListener(private val continuation : Continuation<ISingleAccountPublicClientApplication?>): IPublicClientApplication.ISingleAccountApplicationCreatedListener {

    /**
     * The application may itself be null, which callers see the same as a creation error.
     */
    override fun onCreated(application: ISingleAccountPublicClientApplication?) {
        continuation.resumeWith(Result.success(application))
    }

    override fun onError(exception: MsalException?) {
        MooLog.e("OutlookClient", "Can't create MSAL client application", exception)
        continuation.resumeWith(Result.success(null))
    }
}
