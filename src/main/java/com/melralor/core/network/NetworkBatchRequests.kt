/*
 * Callback for batched requests: responses keyed by string, failure and completion signals.
 */
package com.melralor.core.network

import java.io.IOException

interface NetworkBatchRequests {

    @Throws(IOException::class)
    fun onResponse(responses: Map<String, String>)

    fun onFailure(error: Throwable)
    fun onCompleted()
}
