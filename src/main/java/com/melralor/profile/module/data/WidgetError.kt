/*
 * Serializable record that carries only an error message, usable as a MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class WidgetError(
    val message: String
): MooEntity
