/*
 * Implements MooDSResponse, with a public mutable map from string keys to nullable values.
 */
package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooDSResponse

class MooDSResponseImpl: MooDSResponse {

    var map = HashMap<String,Any?>()

    override fun init(data: Any) {
        TODO("not implemented")
    }

    override fun get(key: String): Any {
        TODO("not implemented")
    }
}
