/*
 * Receives a Graph upload session, starts the range upload for the attachment item on the IO
 * dispatcher, and resumes the suspended caller with the session without waiting for that upload.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.AttachmentItem
import com.microsoft.graph.models.extensions.UploadSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

class OutlookCreateSessionCallback (private val continuation : Continuation<UploadSession?>,
                                    private val outlook: Outlook,
                                    private val messageId: String,
                                    private val attachmentItem: AttachmentItem): ICallback<UploadSession> {
    override fun success(result: UploadSession?) {

        result?.run {
            // A fresh scope isn't tied to the caller, so cancelling the caller leaves the upload
            // running; a null session starts no upload.
            CoroutineScope(Dispatchers.IO).launch {
                outlook.requestUploadRange(this@run, attachmentItem)
            }
        }
        continuation.resumeWith(Result.success(result))

    }

    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(null))
    }
}
