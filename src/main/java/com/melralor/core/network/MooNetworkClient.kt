/*
 * Parses JSON replies into type C with the given kotlinx.serialization strategy, either through
 * callbacks or by suspension. request passes this object to FuelRequest as the HttpResponse, so
 * replies return through onResponse and onFailure and go on to the optional INetworkResponse.
 * asyncRequest instead awaits FuelRequest.executeAsync and returns the parsed value directly.
 */
package com.melralor.core.network

import com.github.kittinunf.result.Result
import com.melralor.core.implementations.MooLog
import com.melralor.core.network.http.FuelRequest
import com.melralor.core.network.http.HttpResponse
import com.melralor.core.network.interfaces.INetworkRequest
import com.melralor.core.network.interfaces.INetworkResponse

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class MooNetworkClient<C : Any>(

    private val contract: DeserializationStrategy<C>,
    private val callback : INetworkResponse<C>? = null) : INetworkRequest, HttpResponse {

    companion object {
        const val TAG = "NetworkRequest"
    }

    override fun onResponse(rawResponse: String) {
        MooLog.d(TAG,"REQUEST OK ($rawResponse)")
        // A body that does not match the contract is reported through onFailure instead of
        // throwing; with a null callback, results are dropped after logging.
        try {
            val json = Json(JsonConfiguration.Stable)
            val response = json.parse(contract, rawResponse)
            callback?.onResponse(response)
        }catch (e: Exception){
            callback?.onFailure(e)
        }
    }

    override fun onFailure(error: Exception) {
        MooLog.i(TAG,"REQUEST FAILURE ($error)")
        callback?.onFailure(error)
    }

    override fun userAuth() {

    }

    override fun execute() {


    }

    override fun onError(error: Throwable) {


    }

    override fun enqueue() {

    }

    fun request(path: String, params : String, headers : Map<String, String> ) {
        FuelRequest.execute(path,params,headers,this)
    }

    suspend fun asyncRequest(path: String, params : String, headers : Map<String, String> ): C {
        val response = FuelRequest.executeAsync(path, params, headers)
        // Fuel failures are rethrown wrapped in a plain Exception, while parse errors from
        // onSuccess reach the caller unwrapped.
        return when(response) {
            is Result.Success -> onSuccess(response.value)
            is Result.Failure -> throw Exception(response.error)
        }
    }

    private fun onSuccess(rawResponse: String): C {
        MooLog.d(TAG, "ASYNC REQUEST OK ($rawResponse)")
        val json = Json(JsonConfiguration.Stable)
        return json.parse(contract, rawResponse)
    }
}
