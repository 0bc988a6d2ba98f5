/*
 * Describes an API call as a module, an action and its string parameters, with an optional
 * response text.
 */
package com.melralor.core.network

abstract class MooAPI(var params: Map<String, String>) {
    open var responseObject: String? = null
    abstract var module: String
    abstract var action: String
}
