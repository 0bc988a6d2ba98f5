package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {
    /**
     * Only url lacks a default, so decoding requires it.
     */
    @Serializable
    data class GalleryZ(
        var tooltip: String? = null,
        var url: String
    )
    
    @Serializable
    data class IosZ(
        var scheme: String,
    )

    @Serializable
    data class LocationZ(
        var buildingName: String? = null,
        var address: String? = null,
        var position: PositionZ? = null
    )
    companion object {
        fun setEventListParams(
            eventToken: String?,
        ): MutableMap<String, Any>{
            val params: MutableMap<String, Any> = mutableMapOf()

            // A null token omits the key entirely, because the map takes non-null values; the map
            // is then empty.
            eventToken?.let { params["eventToken"] = it }

            return params
        }
    }
}
