/*
 * Serializable entity pairing a latitude and a longitude, both required Float values with no
 * defaults.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Position(
    var latitude: Float,
    var longitude: Float
) : MooEntity
