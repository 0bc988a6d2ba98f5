/*
 * Serializable MooEntity holding a single message string.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String
) : MooEntity
