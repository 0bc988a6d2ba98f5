/*
 * Bridges an asynchronous Graph message-page request into a suspended coroutine. On success the
 * page is converted to MessageData; on failure the result is null. The caller therefore never
 * receives an exception, only a value or null.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.requests.extensions.IMessageCollectionPage
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.MessageData
import java.net.UnknownHostException
import kotlin.Result
import kotlin.coroutines.Continuation

class NextMessageCallback(private val continuation: Continuation<MessageData?>,
                          private val outlook: Outlook,
                          private val skip:Int,
                          private val folderId:String) : ICallback<IMessageCollectionPage> {

    override fun success(result: IMessageCollectionPage?) {
        MooLog.d("OutlookClient", "Found messages" + result?.rawObject)
        // A null page, or any exception thrown by toMessages(), resumes with null rather than
        // failing the coroutine.
        continuation.resumeWith(Result.success(runCatching { result?.toMessages() }.getOrNull()))
    }

    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "messages error", ex)
        if( (ex as Any?) is UnknownHostException)
            MooLog.e("OutlookClient","messages error",ex)
        // Errors are only logged, so the caller cannot tell a request failure from a conversion
        // failure: both resume with null.
        continuation.resumeWith(Result.success(null))
    }

}
