/*
 * Serializable entity that holds a single message string.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error (
    val message: String
) : MooEntity
