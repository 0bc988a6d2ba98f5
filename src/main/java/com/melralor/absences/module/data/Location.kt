/*
 * Serializable latitude and longitude pair, both Doubles, typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Location constructor(val latitude: Double, val longitude: Double):
    MooEntity
