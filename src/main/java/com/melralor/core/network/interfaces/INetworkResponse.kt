/*
 * Generic result callback: onResponse receives the result typed as C, and onFailure receives the
 * exception.
 */
package com.melralor.core.network.interfaces

interface INetworkResponse<C> {
    fun onResponse(response: C)
    fun onFailure(error: Exception)
}
