package com.melralor.email.module.data.outlook

import com.google.gson.JsonObject
import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.melralor.core.implementations.MooLog
import kotlin.coroutines.Continuation

/**
 * Logs the outcome and resumes the waiting upload with true on success, false on failure.
 */
class UploadRangeCallback(private val continuation: Continuation<Boolean>) : ICallback<JsonObject> {
    override fun success(result: JsonObject?) {
        if (result != null) {
            MooLog.d("OutlookClient", result.toString())
        }
        continuation.resumeWith(Result.success(true))
    }

    override fun failure(error: ClientException?) {
        MooLog.d("OutlookClient", "")
        continuation.resumeWith(Result.success(false))
    }

}
