/*
 * Callback that receives either a raw string response body or a failure.
 */
package com.melralor.core.network

interface NetworkFuelResponse {
    fun onResponse(response: String)
    fun onFailure(error: Throwable)
}
