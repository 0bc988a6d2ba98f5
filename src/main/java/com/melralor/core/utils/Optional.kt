package com.melralor.core.utils

/**
 * Wraps a value that may be null; hasValue checks for non-null, and empty() relies on the default
 * null.
 */
class Optional<T>(val value: T? = null) {

    fun hasValue(): Boolean {
        return value != null
    }

    companion object {
        fun <T> of(value: T): Optional<T> {
            return Optional(value)
        }

        fun <T> empty(): Optional<T> {
            return Optional()
        }
    }
}
