/*
 * Implements the MooDataSource contract: generic get and getAll reads, plus create, update and
 * delete operations that each return a Boolean.
 */
package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooDataSource

class MooDataSourceImpl: MooDataSource {

    override fun <T> get(): T {
        TODO("not implemented")
    }

    override fun <T> getAll(): List<T> {
        TODO("not implemented")
    }

    override fun create(): Boolean {
        TODO("not implemented")
    }

    override fun update(): Boolean {
        TODO("not implemented")
    }

    override fun delete(): Boolean {
        TODO("not implemented")
    }
}
