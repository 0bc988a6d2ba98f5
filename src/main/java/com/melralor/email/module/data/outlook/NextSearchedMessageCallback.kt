/*
 * Turns a raw JSON response for a searched message page into MessageData for a suspended
 * coroutine. The body is parsed first through org.json and then through Gson into
 * MessageDataOutlook before conversion. Any parse failure or request failure resumes with null.
 */
package com.melralor.email.module.data.outlook

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.MessageData
import com.melralor.email.module.data.MessageDataOutlook
import kotlin.Result
import kotlin.coroutines.Continuation
import org.json.JSONObject

class NextSearchedMessageCallback(
        private val continuation: Continuation<MessageData?>,
        private val outlook: Outlook,
        private val requestUrl: String
) : ICallback<JsonObject> {
    override fun success(result: JsonObject?) {
        try {
            // On a null result, toString() gives the text "null", which JSONObject rejects, so a
            // missing body lands in the catch and resumes with null.
            val json =JSONObject(result.toString())
            val outlookData = GsonBuilder().create().fromJson(json.toString(), MessageDataOutlook::class.java)
            MooLog.d("OutlookClient", "Searched next messages" + json)
            continuation.resumeWith(Result.success(outlookData?.toMessageData()))
        }catch (e: Exception){
            continuation.resumeWith(Result.success(null))
            MooLog.d("OutlookClient", "Parsing failed")
        }
    }

    override fun failure(ex: ClientException?) {
        MooLog.e("OutlookClient", "messages error", ex)
        continuation.resumeWith(Result.success(null))
    }

}
