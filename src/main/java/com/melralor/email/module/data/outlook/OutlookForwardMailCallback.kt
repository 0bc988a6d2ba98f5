/*
 * Reports a Graph forward-mail request to a suspended coroutine as a Boolean: true on success,
 * false on failure.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Message
import com.microsoft.graph.models.extensions.Recipient
import kotlin.coroutines.Continuation

class OutlookForwardMailCallback (private val continuation : Continuation<Boolean>,
                                  private val outlook: Outlook,
                                  private val messageId: String,
                                  private val toRecipient: List<Recipient>,
                                  private val message: Message,
                                  private val comment: String): ICallback<Void> {
    /**
     * The SDK passes Void here, so the result is always null and only the fact of the call
     * matters.
     */
    override fun success(result: Void?) {
        val e = Result.success(true)
        continuation.resumeWith(e)
    }

    /**
     * The exception is dropped; no detail reaches the caller.
     */
    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }

}
