/*
 * Declares keyed storage for MooEntity values, where single objects or lists are saved under a
 * string key, read back, timestamped, and removed per key or wholesale.
 */
package com.melralor.core.implementations.datasource

import com.melralor.core.datasources.MooEntity
import java.io.Serializable
import java.sql.Timestamp

interface MooDataSource<T: MooEntity>: Serializable {
    fun save(key: String, list: List<T>)
    fun save(key: String, obj: T)
    fun getAll(key: String): List<T>
    fun get(key: String): T?
    fun getLastUpdate(key: String): Timestamp?
    fun remove(key: String)
    fun removeAll()
    /**
     * Whole store as a reassignable key-to-value map.
     */
    var data: Map<String, Any>
}
