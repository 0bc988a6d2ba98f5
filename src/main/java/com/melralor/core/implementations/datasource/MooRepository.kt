/*
 * Repository base built from a local source and an optional remote one.
 */
package com.melralor.core.implementations.datasource

import com.melralor.core.datasources.MooEntity

open class MooRepository<T: MooEntity>(localDS: MooDataSource<T>, remoteDS: RemoteDataSource<T>?) {

}
