/*
 * Throws a MooException for MISSING_KEY and INVALID_VALUE error types, quoting the given string in
 * the message.
 */
package com.melralor.core.implementations

class MooError {
    enum class Error{
        MISSING_KEY,
        INVALID_VALUE,
        NULL_VALUE
    }

    companion object {
        fun e(type: Error, str: String) {
            when (type) {
                Error.MISSING_KEY -> throw MooException("Key '$str' is missing in the map")
                Error.INVALID_VALUE -> throw MooException("Value '$str' is not valid")
                else -> {}
            }
        }
    }
}
