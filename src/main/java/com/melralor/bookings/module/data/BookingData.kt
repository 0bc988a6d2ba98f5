/*
 * Serializable booking record: title, classroom code, start and end dates as strings, status label
 * and style, plus an optional location defaulting to null.
 */
package com.melralor.bookings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class BookingData (
    val title: String,
    val classroomCode: String,
    val startDate: String,
    val endDate: String,
    val statusLabel: String,
    val statusStyle: String,
    val location: LocationData? = null
): MooEntity
