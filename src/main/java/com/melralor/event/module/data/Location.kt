/*
 * Serializable location with a nullable building name, a nullable address and an optional
 * position.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Location(
    var buildingName: String?,
    var address: String?,
    var position: Position? = null
) : MooEntity
