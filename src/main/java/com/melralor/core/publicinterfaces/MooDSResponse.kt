/*
 * Response wrapper that takes untyped data in init and returns values by string key.
 */
package com.melralor.core.publicinterfaces

interface MooDSResponse {
    fun init(data:Any)
    fun get(key:String): Any
}
