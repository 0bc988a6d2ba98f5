/*
 * Holds a primary and secondary color string as a serializable MooEntity.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Colors(
    val primaryColor: String,
    val secondaryColor: String
): MooEntity
