/*
 * Carries a single message string as a serializable MooEntity.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String
) : MooEntity
