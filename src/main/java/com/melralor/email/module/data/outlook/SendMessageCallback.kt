/*
 * Converts the outcome of a send request into a Boolean for a suspended coroutine: true on success
 * and false on any ClientException, with no logging of the error.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import kotlin.Result
import kotlin.coroutines.Continuation

class SendMessageCallback(private val continuation: Continuation<Boolean>,
              private val outlook: Outlook,
              private val messageId: String) : ICallback<Void> {

    override fun success(result: Void?) {
        continuation.resumeWith(Result.success(true))
    }

    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }
}
