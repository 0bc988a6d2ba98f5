/*
 * Turns a Graph message-page request into a suspended Boolean: true when the SDK reports success,
 * false on failure.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.requests.extensions.IMessageCollectionPage
import kotlin.coroutines.Continuation

class OutlookApplyCallback (private val continuation : Continuation<Boolean>): ICallback<IMessageCollectionPage>{
    /**
     * The page contents are ignored; only the arrival of a response matters.
     */
    override fun success(result: IMessageCollectionPage?) {
        val e = Result.success(true)
        continuation.resumeWith(e)
    }

    override fun failure(ex: ClientException?) {
        continuation.resumeWith(Result.success(false))
    }
}
