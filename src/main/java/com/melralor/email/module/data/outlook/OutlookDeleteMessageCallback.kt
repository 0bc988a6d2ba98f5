/*
 * Resumes a suspended coroutine with true when the Graph message delete succeeds and false when it
 * fails.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Message
import kotlin.coroutines.Continuation

class OutlookDeleteMessageCallback  (private val continuation : Continuation<Boolean>,
                                     private val outlook: Outlook,
                                     private val messageId: String): ICallback<Message>{
    /**
     * The returned message is not read, so a null result still counts as success.
     */
    override fun success(result: Message?) {
        continuation.resumeWith(Result.success(true))
    }

    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }
}
