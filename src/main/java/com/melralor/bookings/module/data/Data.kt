/*
 * Serializable wrapper for a nullable Bookings list that defaults to empty.
 */
package com.melralor.bookings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Data(val list: MutableList<Bookings>? = mutableListOf()) : MooEntity
