/*
 * Serializable MooEntity that carries only one required, non-null message string.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String,
) : MooEntity
