/*
 * Serializable map spot with icon, name and optional coordinates that default to null.
 */
package com.melralor.map.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Spot(
    val spotIcon: String,
    val spotLatitude: Float? = null,
    val spotLongitude: Float? = null,
    val spotName: String
): MooEntity
