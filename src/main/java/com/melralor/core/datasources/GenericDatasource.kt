/*
 * A key-value store of Serializable values that also records when each key was last saved; it is
 * itself Serializable, so an implementation can be persisted whole.
 */
package com.melralor.core.datasources

import java.io.Serializable
import java.sql.Timestamp

interface GenericDatasource: Serializable {

    var data: MutableMap<String, Any>

    fun <T: Serializable> get(key: String): T?

    fun <T: Serializable >getAll(key: String): List<T>?

    fun <T: Serializable> save(key: String, list: List<T>)

    fun <T: Serializable> save(key: String, obj: T)

    fun remove(key: String)

    fun removeAll()

    fun getLastUpdate(key: String): Timestamp?
}
