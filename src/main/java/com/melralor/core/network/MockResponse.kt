/*
 * Holds canned response text with a simulated delay and an optional error type, for use in place
 * of a real call. The delay is stored in seconds and read in milliseconds.
 */
package com.melralor.core.network

import com.melralor.core.network.error.ErrorType

open class MockResponse(private val response: Map<String, String>, private val delaySeconds: Long = 5, val error: ErrorType? = null, default: String = DEFAULT) {

    /**
     * A single response string is stored under the DEFAULT key.
     */
    constructor(response: String, delaySeconds: Long = 5, error: ErrorType? = null) : this(mapOf(DEFAULT to response), delaySeconds, error)

    /**
     * Ignores params and always returns the DEFAULT entry, or null if there is none.
     */
    open fun getMockResponse(params: Map<String, Any?>? = null) : String? = response[DEFAULT]
    val delay: Long
        get() = delaySeconds * 1000

    companion object {
        const val DEFAULT = "default"
    }
}
