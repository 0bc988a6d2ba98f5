/*
 * Serializable latitude and longitude pair, kept as strings, usable as a MooEntity.
 */
package com.melralor.bookings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class PositionData(
    val latitude: String,
    val longitude: String
) : MooEntity
