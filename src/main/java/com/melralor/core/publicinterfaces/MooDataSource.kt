/*
 * CRUD contract where writes return Boolean results and reads return caller-chosen generic types.
 */
package com.melralor.core.publicinterfaces

interface MooDataSource {
    fun create():Boolean
    fun delete():Boolean
    fun update():Boolean
    fun <T> get():T
    fun <T> getAll():List<T>
}
