/*
 * Wraps one error message; it has no @Serializable annotation and is not a MooEntity.
 */
package com.melralor.absences.module.data

data class Error (
    val message: String
)
