/*
 * Converts a page of Graph attachments into the app's Attachment list and resumes a suspended
 * coroutine with it, logging the raw page first.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.requests.extensions.IAttachmentCollectionPage
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.Attachment
import kotlin.coroutines.Continuation

internal class OutlookGetAttachmentCallback (private val continuation : Continuation<List<Attachment>?>,
                                             private val outlook: Outlook,
                                             private val messageId: String): ICallback<IAttachmentCollectionPage> {
    /**
     * Failure resumes with null, the same value a null or unconvertible page gives.
     */
    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "mailFolders error", ex)
        continuation.resumeWith(Result.success(null))
    }

    override fun success(result: IAttachmentCollectionPage?) {
        MooLog.d("OutlookClient", "Found attachments ${result?.rawObject}")
        var list : List<Attachment>? = null
        // Catching here keeps a conversion exception from escaping the SDK callback, which would
        // leave the coroutine never resumed.
        try {
            result?.run {
                list = this.toAttachment()
            }
        } catch (e: Exception){
            // a page that can't be converted resumes with null
        }
        continuation.resumeWith(Result.success(list))

    }
}
