/*
 * Serializable entity pairing an address with an optional position, null when omitted.
 */
package com.melralor.bookings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class LocationData(val address: String, val position: PositionData? = null) : MooEntity
