/*
 * Holds a single message string as a kotlinx-serializable MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class EditData(
    val message: String
): MooEntity
