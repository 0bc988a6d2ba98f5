/*
 * Resumes a suspended coroutine once with a Graph attachment result converted through toFolder(),
 * or with null.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Attachment
import com.microsoft.graph.models.extensions.FileAttachment
import kotlin.coroutines.Continuation

class OutlookAddAttachmentCallback (private val continuation : Continuation<com.melralor.email.module.data.Attachment?>,
                                    private val outlook: Outlook,
                                    private val messageId: String,
                                    private val attachment: FileAttachment):
    ICallback<Attachment> {
    override fun success(result: Attachment?) {
        continuation.resumeWith(Result.success(result?.toFolder()))
    }

    /**
     * Failure resumes normally with null instead of throwing, so callers can't tell it from a null
     * SDK result.
     */
    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(null))
    }


}
