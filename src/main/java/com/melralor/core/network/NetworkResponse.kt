/*
 * Typed result callback, where the progress and retry notifications are optional no-op defaults.
 */
package com.melralor.core.network

import com.melralor.core.network.error.Error

interface NetworkResponse<C> {
    fun onResponse(response: C)
    fun onFailure(error: Error)

    fun onProgress () { }
    fun onRetry (times: Int) { }
}
