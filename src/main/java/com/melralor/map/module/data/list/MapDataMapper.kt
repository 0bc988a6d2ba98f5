/*
 * Identity mapping for MapData: mapFrom returns the very instance it receives, unchanged.
 */
package com.melralor.map.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.map.module.data.MapData

class MapDataMapper: Mapper<MapData, MapData>() {
    override fun mapFrom(from: MapData): MapData {
        return from
    }
}
