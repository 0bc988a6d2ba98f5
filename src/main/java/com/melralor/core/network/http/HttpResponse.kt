package com.melralor.core.network.http

/**
 * Receives the raw body of an HTTP request, or the exception that ended it.
 */
interface HttpResponse {
    fun onResponse(rawResponse: String)
    fun onFailure(error: Exception)
}
