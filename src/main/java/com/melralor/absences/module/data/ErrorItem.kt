/*
 * Serializable error record that pairs an id with its message, typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ErrorItem constructor(
    val id: String,
    val message: String
) : MooEntity
