package com.melralor.core.network.publicinterfaces

interface MooNetworkCommunication {
    fun onResponse(response: String)
    fun onFailure(error: Throwable)
}
