package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {

    /**
     * colorCode defaults to null, so entries without that field still deserialize.
     */
    @Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String? = null
    )

    @Serializable
    class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )

    @Serializable
    data class PositionZ(
        var latitude: Float,
        var longitude: Float
    )

    companion object {
        fun setEventListParams(
            eventToken: String?
        ): Map<String, Any> {
            return mutableMapOf<String, Any>().apply {
                // A null token leaves the key out entirely, so the caller gets an empty map rather
                // than a null value.
                if (eventToken != null) {
                    put(
                        "eventToken", eventToken
                    )
                }
            }
        }
    }
}
