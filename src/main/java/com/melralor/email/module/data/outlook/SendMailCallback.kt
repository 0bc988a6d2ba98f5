/*
 * Resumes the coroutine awaiting a send-mail request with true on success and false on a
 * ClientException. Because the response type is Void, success carries no data and only its arrival
 * matters.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Message
import kotlin.Result
import kotlin.coroutines.Continuation

class SendMailCallback(private val continuation: Continuation<Boolean>,
                       private val outlook: Outlook,
                       private val message: Message) : ICallback<Void> {

    override fun success(result: Void?) {
        continuation.resumeWith(Result.success(true))
    }

    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }

}
