/*
 * Resumes a suspended coroutine with the created Graph message converted through toFolder(), or
 * with null when the SDK fails or returns nothing.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Message
import kotlin.coroutines.Continuation

class OutlookCreateMessageCallback (private val continuation : Continuation<com.melralor.email.module.data.Message?>,
                                    private val outlook: Outlook,
                                    private val message: Message): ICallback<Message>{
    override fun success(result: Message?) {
        continuation.resumeWith(Result.success(result?.toFolder()))
    }

    /**
     * The ClientException is dropped, so null is the only error signal the caller gets.
     */
    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(null))
    }


}
