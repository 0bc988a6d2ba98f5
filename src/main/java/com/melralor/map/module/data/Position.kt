/*
 * Serializable latitude and longitude pair, held as mutable Float values.
 */
package com.melralor.map.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Position(
    var latitude: Float,
    var longitude: Float
) : MooEntity
