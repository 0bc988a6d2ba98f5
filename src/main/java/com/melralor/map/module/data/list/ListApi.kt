/*
 * Configures a MooApi for the "map/list" endpoint, decoding MapData with its generated serializer
 * for both entity and contract and passing it through MapDataMapper unchanged. Companion helpers
 * build the request parameter map.
 */
package com.melralor.map.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.map.module.data.MapData
import kotlinx.serialization.KSerializer

class ListApi: MooApi<MapData, MapData>() {

    companion object {
        /**
         * Returns an empty map, so no parameters are sent.
         */
        fun setListParams(): Map<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            return params
        }

        /**
         * Puts the token under "mapId", so token "abc" gives {mapId=abc}.
         */
        fun setListParams(token: String): Map<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            params["mapId"] = token
            return params
        }
    }

    override val endpoint: String = "map/list"
    override val entity: KSerializer<MapData> = MapData.serializer()
    override val mapper: Mapper<MapData, MapData> = MapDataMapper()
    override val contract: KSerializer<MapData> = MapData.serializer()

    var response: String = ""

}
