/*
 * Resumes the coroutine awaiting a message update with true on success and false on a
 * ClientException. The updated Message returned by the service is ignored, so callers learn only
 * whether the update went through.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Message
import kotlin.Result
import kotlin.coroutines.Continuation

class UpdateMessageCallback(private val continuation: Continuation<Boolean>,
                 private val outlook: Outlook,
                 private val messageId:String,
                 private val message: Message) : ICallback<Message> {

    override fun success(result: Message?) {
        continuation.resumeWith(Result.success(true))
    }

    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }

}
