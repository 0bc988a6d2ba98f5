package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

// API data source for the event list
class EventListAPI(): MooApi<Data, EventListAPI.DataZ>() {

    companion object {

        // Builds the request parameters; eventToken is only added when present
        fun setEventListParams(
            eventToken: String?
        ): Map<String, Any?> {
            val params: MutableMap<String, Any?> = mutableMapOf()
            // A null token leaves the key out rather than mapping it to null, so with no token the
            // map is empty.
            eventToken?.let { params["eventToken"] = it }
            return params
        }
    }


    /**
     * Fields are non-null without defaults, so decoding fails when any key is missing or null.
     */
    @Serializable
    data class SocialZ(
        var image: String,
        var url: String
    )

    @Serializable
    data class SubcategoryZ(
        var subCatName: String,
        var subCatId: String,
        var parentId: String
    )

}
