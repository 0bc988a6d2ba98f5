/*
 * Maps a Graph attachment delete request onto a suspended Boolean and logs the outcome.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.Attachment
import com.melralor.core.implementations.MooLog
import kotlin.coroutines.Continuation

class OutlookDeleteAttachmentCallback (private val continuation : Continuation<Boolean>,
                                       private val outlook: Outlook,
                                       private val messageId: String,
                                       private val attachmentId: String): ICallback<Attachment> {
    /**
     * Failure resumes with false rather than an exception, so the caller only learns that the
     * delete did not succeed.
     */
    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "d error", ex)
        continuation.resumeWith(Result.success(false))
    }

    /**
     * Any success, even with a null body, counts as a completed delete.
     */
    override fun success(result: Attachment?) {
        MooLog.d("OutlookClient", "Found attachments ${result?.rawObject}")
        continuation.resumeWith(Result.success(true))
    }
}
