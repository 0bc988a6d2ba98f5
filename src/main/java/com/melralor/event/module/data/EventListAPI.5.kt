package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

class EventListAPI  : MooApi<EventListAPI.Data, EventListAPI.DataZ>()  {

    companion object {
        /**
         * generate parameters for making an API call for an event
         *
         * @return Map<String, Any>
         */
        fun setEventListParams(eventToken :String?, ): Map<String, Any> {
            val allParams = mutableMapOf<String, Any>()
            // A null token adds no entry and yields an empty map, since Map<String, Any> cannot
            // hold null values.
            eventToken?.also { allParams["eventToken"] = it }
            return allParams
        }
    }

    /**
     * Decoding fails when url is absent; a missing tooltip becomes null.
     */
    @Serializable
    data class MainImageZ(
        var tooltip: String? = null,
        var url: String
    )

    @Serializable
    data class AttachmentsZ(
        var fileName: String,
        var extension: String,
        var attachmentUrl: String,
        var fileSize: String? = null
    )
}
