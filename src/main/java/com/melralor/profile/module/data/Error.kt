/*
 * Wraps a single message string in a kotlinx-serializable MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String
) : MooEntity
