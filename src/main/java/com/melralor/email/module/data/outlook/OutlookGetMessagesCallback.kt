/*
 * Resumes a suspended coroutine with the MessageData built from a Graph message page, or with null
 * when the request or the conversion fails.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.requests.extensions.IMessageCollectionPage
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.MessageData
import kotlin.coroutines.Continuation

class OutlookGetMessagesCallback (private val continuation : Continuation<MessageData?>,
                                  private val outlook: Outlook,
                                  private val folderId: String): ICallback<IMessageCollectionPage> {
    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "messages error", ex)
        continuation.resumeWith(Result.success(null))
    }

    override fun success(result: IMessageCollectionPage?) {
        MooLog.d("OutlookClient", "Found messages${result?.rawObject}")
        // Stays null unless toMessages() returns normally, so null pages and failed conversions
        // reach the caller as null.
        var data : MessageData? = null
        try {
            result?.run {
                data = this.toMessages()
            }
        } catch (e: Exception){
            // a page that can't be converted resumes with null
        }
        // resumeWith runs after the catch so the continuation is resumed exactly once whether or
        // not conversion threw.
        continuation.resumeWith(Result.success(data))
    }
}
