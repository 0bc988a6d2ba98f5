/*
 * Delivers a single Graph mail folder, converted to Folder, to a suspended coroutine. The folder
 * name is logged with both outcomes so that each log line shows which lookup it belongs to.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.models.extensions.MailFolder
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.Folder
import kotlin.Result
import kotlin.coroutines.Continuation

class SingleFolderCallback(private val continuation: Continuation<Folder?>,
                           private val outlook: Outlook,
                           private val folderName:String) : ICallback<MailFolder> {
    override fun success(result: MailFolder?) {
            MooLog.d("OutlookClient", "Found mailFolder ($folderName) " + result?.rawObject)
            // A null folder, or an exception thrown by toFolder(), resumes with null, the same
            // value a request failure gives.
            continuation.resumeWith(Result.success(runCatching { result?.toFolder() }.getOrNull()))
    }

    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "mailFolder error ($folderName) ", ex)
        continuation.resumeWith(Result.success(null))
    }

}
