/*
 * Resumes the coroutine awaiting a reply request with true when the Void-typed response succeeds
 * and false when a ClientException arrives.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Message
import kotlin.Result
import kotlin.coroutines.Continuation

class ReplyMailCallback(private val continuation: Continuation<Boolean>,
                           private val outlook: Outlook,
                           private val messageId: String,
                           private val message: Message,
                           private val comment: String) :ICallback<Void>{

    override fun success(result: Void?) {
        continuation.resumeWith(Result.success(true))
    }

    /**
     * The error is neither logged nor rethrown, so callers only ever see false.
     */
    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }
}
