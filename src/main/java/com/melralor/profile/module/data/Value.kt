/*
 * Serializable record pairing a string id with its description, usable as a MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Value(
    val id: String,
    val description: String
): MooEntity
