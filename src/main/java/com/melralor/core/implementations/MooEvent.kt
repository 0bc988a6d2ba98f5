package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * moo framework event message in form of MooEntity layout.
 *
 * @property moduleId module id taken from the "moduleId" entry of [map].
 * @property eventId event id taken from the "eventId" entry of [map], falling back
 * to "widgetId" and then to [DEFAULT_EVENT_ID].
 */
@Serializable
data class MooEvent(
    val map: Map<String, String>
) : MooEntity {
    /**
     * getValue throws NoSuchElementException when the map has no "moduleId" entry, so every event
     * map must carry one.
     */
    val moduleId: String = map.getValue("moduleId")
    /**
     * "eventId" takes precedence; a map with only "widgetId" still yields an event id.
     */
    val eventId: String = map["eventId"]
        ?: map["widgetId"] ?: DEFAULT_EVENT_ID

    /**
     * Builds a map with both keys, so moduleId lookup always succeeds.
     */
    constructor(moduleId: String, eventId: String = DEFAULT_EVENT_ID) : this(
        mapOf("eventId" to eventId, "moduleId" to moduleId)
    )

    companion object {
        const val DEFAULT_EVENT_ID = "show"
    }
}
