/*
 * Operations a request exposes: authenticate, enqueue, execute and handle errors.
 */
package com.melralor.core.network

interface NetworkRequest {
    fun userAuth()
    fun enqueue()
    fun execute()
    fun onError(error: Throwable)
}
