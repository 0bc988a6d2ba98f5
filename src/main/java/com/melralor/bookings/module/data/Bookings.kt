/*
 * Serializable entity grouping one category's id and name with its mutable list of BookingData
 * entries.
 */
package com.melralor.bookings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Bookings(
    val categoryId: String,
    val categoryName: String,
    val bookingList: MutableList<BookingData>
) : MooEntity
