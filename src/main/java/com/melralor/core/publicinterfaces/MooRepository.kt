package com.melralor.core.publicinterfaces

import java.util.Date

/* TODO: Implement Precarious data base selection by default */
interface MooRepository<T> {
    fun get(id:String): T
    fun getAll():List<T>
    fun save(list:List<T>)
    fun save(entity:T)
    fun remove(id:String)
    fun removeAll()
    /**
     * The return type is a non-null Date, so implementations must return a value even before any
     * save.
     */
    fun getLastUpdate(): Date
}
