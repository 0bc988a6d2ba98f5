/*
 * Serializable key-value pair for student information; both are non-null strings.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class StudentInformation(
    val key: String,
    val value: String
) : MooEntity
