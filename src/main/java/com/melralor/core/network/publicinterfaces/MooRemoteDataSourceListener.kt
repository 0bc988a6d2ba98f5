package com.melralor.core.network.publicinterfaces

import com.melralor.core.network.MooErrorNetwork

interface MooRemoteDataSourceListener<T> {
    fun onResponse(response: T)
    fun onFailure(error: MooErrorNetwork)
}
