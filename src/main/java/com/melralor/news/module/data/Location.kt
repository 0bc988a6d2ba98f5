/*
 * Serializable address record with a building name; its mutable position defaults to null when the
 * input omits it.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Location(val address: String, val buildingName: String, var position: Position? = null) : MooEntity
