/*
 * Serializable entity wrapping the whole list of Map categories.
 */
package com.melralor.map.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MapData(val mapList: List<Map>) :MooEntity
