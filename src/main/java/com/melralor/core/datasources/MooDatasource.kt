package com.melralor.core.datasources

import java.io.Serializable
import java.sql.Timestamp

/**
 * Serializable because write stores the implementing object itself. Every value placed in data
 * must be serializable too.
 */
interface MooDatasource<T : MooEntity> : Serializable {
    var data: MutableMap<String, Any>
    fun getLastUpdate(key: String): Timestamp?
    fun setLastUpdate(key: String)

    //Save or update object
    fun save(key: String, `object`: T)

    //Get single object
    operator fun get(key: String): T?

    //Save or update list
    fun save(
        key: String, list: List<T>
    )

    //Get list of objects
    fun getAll(key: String): List<T>?
    fun reload() {}
    fun remove(key: String)
    fun removeAll()
}
