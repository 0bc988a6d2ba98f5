/*
 * Sends an HTTP request through FuelRequest and turns its outcome into typed callbacks. request()
 * stores the call as a closure so that enqueue(), which RetryHandler invokes, can send it again
 * unchanged. A raw body is parsed with the contract into C and passed to the NetworkResponse, and
 * any parse error becomes a CONTRACT error. Socket timeouts are retried while the handler reports
 * pending attempts; every other failure becomes a SERVER error.
 */
package com.melralor.core.network

import com.melralor.core.implementations.MooLog
import com.melralor.core.network.error.Error
import com.melralor.core.network.error.ErrorType
import com.melralor.core.network.http.FuelRequest
import com.melralor.core.network.http.HttpResponse
import java.net.SocketTimeoutException
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class NetworkRequestF<C>(
    val contract: DeserializationStrategy<C>,
    val callback: NetworkResponse<C>
) : NetworkRequest, HttpResponse {

    companion object {
        const val TAG = "NetworkRequest"
    }

    val retryHandler = RetryHandler(this)

    /**
     * The last request sent, kept so that a retry sends it again.
     */
    private var send: () -> Unit = {}

    fun request(path: String, params: String, headers: MutableMap<String, String>) {
        // Capturing the arguments lets a later enqueue() resend the same request.
        send = { FuelRequest.execute(path, params, headers,this) }
        send()
    }

    override fun enqueue() {
        send()
    }

    override fun onError(error: Throwable) {

    }

    override fun onResponse(rawResponse: String) {
        MooLog.d(TAG, "REQUEST OK ($rawResponse)")

        try {
            val entity: C = Json(JsonConfiguration.Stable).parse(contract, rawResponse)
            callback.onResponse(entity)
        } catch (e: Exception) {
            // Any exception from parsing, such as a body that does not match the contract, ends
            // here instead of in onResponse.
            callback.onFailure(Error(ErrorType.CONTRACT, e))
        }
    }

    override fun execute() {

    }

    override fun onFailure(error: Exception) {
        MooLog.v(TAG, "REQUEST FAILURE ($error)")
        when {
            // The cause is checked as well, because the timeout may arrive wrapped in another
            // exception.
            error is SocketTimeoutException || error.cause is SocketTimeoutException -> {
                //Retry to execute the request
                if (retryHandler.arePendings) {
                    retryHandler.retry()
                    // This reads the attempt count right away, before the delayed retry has
                    // incremented it.
                    callback.onRetry(retryHandler.attempt)
                }
                else {
                    callback.onFailure(Error(ErrorType.SERVER))
                }
            }
            else -> {
                callback.onFailure(Error(ErrorType.SERVER))
            }
        }
    }

    override fun userAuth() {

    }
}
