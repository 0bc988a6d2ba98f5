/*
 * Holds a single error message as an immutable value.
 */
package com.melralor.core.error

data class Error(val message: String)
