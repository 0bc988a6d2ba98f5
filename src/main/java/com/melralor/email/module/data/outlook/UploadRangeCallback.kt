package com.melralor.email.module.data.outlook

import com.google.gson.JsonObject
import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.melralor.core.implementations.MooLog

/**
 * Only logs the outcome; no continuation is held, so nothing suspends waiting for this upload
 * range.
 */
class UploadRangeCallback() : ICallback<JsonObject> {
    override fun success(result: JsonObject?) {
        if (result != null) {
            MooLog.d("OutlookClient", result.toString())
        }
    }

    override fun failure(error: ClientException?) {
        MooLog.d("OutlookClient", "")
    }

}
