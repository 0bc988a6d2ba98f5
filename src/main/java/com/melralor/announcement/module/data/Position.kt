/*
 * Serializable entity holding a latitude and longitude pair, both required, as single-precision
 * floats.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Position(var latitude:Float, var longitude:Float):MooEntity {
}
