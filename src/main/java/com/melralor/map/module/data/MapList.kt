/*
 * Serializable map entry pairing an image and title with its spots and an optional position.
 */
package com.melralor.map.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MapList(
    val id: String,
    val mapImage: String,
    val spotList: List<Spot>,
    val title: String,
    val location: Position? = null
) : MooEntity
