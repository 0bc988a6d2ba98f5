/*
 * Delivers the results of a Graph message search to a suspended coroutine as MessageData, logging
 * the raw page and resuming with null on any failure.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.requests.extensions.IMessageCollectionPage
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.MessageData
import kotlin.coroutines.Continuation

class OutlookSearchMessagesCallback (private val continuation : Continuation<MessageData?>,
                                     private val outlook: Outlook,
                                     private val textSearch: String,
                                     private val folderId: String?) : ICallback<IMessageCollectionPage> {

    override fun success(result: IMessageCollectionPage?) {
        MooLog.d("OutlookClient", "Searched Messages${result?.rawObject}")
        // Null unless toMessages() succeeds; a null page or a conversion exception leaves it null.
        var data : MessageData? = null
        try {
            result?.run {
                data = this.toMessages()
            }
        } catch (e: Exception){
            // a page that can't be converted resumes with null
        }
        continuation.resumeWith(Result.success(data))
    }

    /**
     * Request failure is logged and also yields null, so callers cannot tell an error apart from a
     * failed conversion.
     */
    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "messages error", ex)
        continuation.resumeWith(Result.success(null))
    }
}
