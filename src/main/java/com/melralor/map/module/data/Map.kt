/*
 * Serializable entity that pairs a category and its id with that category's MapList entries.
 */
package com.melralor.map.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Map(
    val category: String,
    val categoryId: String,
    val list:List<MapList>
) :MooEntity
