/*
 * Sends JSON POST requests through Fuel's shared FuelManager and returns the response body as a
 * UTF-8 string. The init block configures the manager once, with sets the base path and headers
 * used by all later requests, and execute or executeAsync then run the request on the IO
 * dispatcher. execute reports the outcome to an HttpResponse callback through onResponse or
 * onFailure, while executeAsync returns the Fuel Result to a suspending caller.
 */
package com.melralor.core.network.http

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.core.interceptors.LogRequestInterceptor
import com.github.kittinunf.fuel.core.interceptors.LogResponseInterceptor
import com.github.kittinunf.result.Result
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FuelRequest {

    const val TAG = "FuelRequest"

    /**
     * Runs once, on first access to the object, so the 30-second timeout and the debug-only
     * logging interceptors are in place before any request is built.
     */
    init {
        FuelManager.instance.apply {
            timeoutInMillisecond = 30000 /* 30 secs */

            if (BuildConfig.DEBUG == true) {
                addResponseInterceptor(LogResponseInterceptor)
                addRequestInterceptor(LogRequestInterceptor)
            }
        }
    }

    /**
     * Changes the global FuelManager settings, not per-request ones, so a second call with another
     * base path redirects every later request; call it before execute or executeAsync.
     */
    fun with(basePath: String, baseHeaders: Map<String, String>): FuelRequest {
        FuelManager.instance.apply {
            this.basePath = basePath
            this.baseHeaders = baseHeaders
        }
        return this
    }

    fun execute(api: String, params: String = "", headers: Map<String, String> = mapOf(), callback: HttpResponse) {

        // The coroutine starts on Main and returns there after the IO block, so the callback runs
        // on the main thread.
        GlobalScope.launch(Dispatchers.Main) {

            val request = Fuel.post(api)
                .header(headers)
                .jsonBody(params)

            val (req, res, result) = withContext(Dispatchers.IO) {
                request.awaitResponseResult(StringDeserializer(Charsets.UTF_8))
            }

            MooLog.d(TAG, "REQUEST ($req)")
            MooLog.d(TAG, "RESPONSE ($res)")


            result.fold(success = { data ->
                onResponse(data, callback)
            }, failure = { error ->
                onFailure(error, callback)
            })
        }
    }

    /**
     * Only the network wait moves to IO; request failures come back as a FuelError inside the
     * Result.
     */
    suspend fun executeAsync(api: String, params: String = "", headers: Map<String, String> = mapOf()): Result<String, FuelError> {

        val request = Fuel.post(api)
            .header(headers)
            .jsonBody(params)

            val (req, res, result) = withContext(Dispatchers.IO) {
                request.awaitResponseResult(StringDeserializer(Charsets.UTF_8))
            }

        MooLog.d(TAG, "ASYNC REQUEST ($req)")
        MooLog.d(TAG, "ASYNC RESPONSE ($res)")


        return result
    }


    internal fun onResponse(result: String, callback: HttpResponse) {
        MooLog.d(TAG, "REQUEST OK (${result})")
        callback.onResponse(result)
    }

    internal fun onFailure(error: FuelError, callback: HttpResponse) {
        MooLog.d(TAG, "REQUEST Failure (${error})")
        callback.onFailure(error)
    }
}
