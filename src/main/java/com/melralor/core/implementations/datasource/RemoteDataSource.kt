/*
 * Listener for one entity type that receives either a response of type T or a MooErrorNetwork
 * failure from network calls.
 */
package com.melralor.core.implementations.datasource

import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MooErrorNetwork
import com.melralor.core.network.publicinterfaces.MooRemoteDataSourceListener

class RemoteDataSource<T: MooEntity>: MooRemoteDataSourceListener<T> {
    override fun onFailure(error: MooErrorNetwork) {
    }

    override fun onResponse(response: T) {
    }
}
