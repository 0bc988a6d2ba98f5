/*
 * Keyed storage like MooDataSource but without an entity bound, so each save, get or getAll call
 * picks its own element type.
 */
package com.melralor.core.implementations.datasource

import java.io.Serializable
import java.sql.Timestamp

interface MooGenericDataSource: Serializable {
    fun <T> save(key: String, list: List<T>)
    fun save(key: String, obj: Any)
    fun <T> getAll(key: String): List<T>
    fun <T> get(key: String): T?
    fun getLastUpdate(key: String): Timestamp?
    fun remove(key: String)
    fun removeAll()
    var data: Map<String, Any>
}
