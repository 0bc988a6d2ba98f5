/*
 * Carries a single error message as an immutable value.
 */
package com.melralor.termsconditions.module.data

data class Error(
    val message: String
)
