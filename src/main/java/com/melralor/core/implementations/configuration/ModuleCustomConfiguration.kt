/*
 * Wraps a module's raw configuration map and builds typed views from it once, at construction:
 * templates become TemplateCustomConfiguration entries, communication events become MooEvent
 * entries, and custom stays a plain sub-map. An absent key gives null rather than an empty map.
 */
package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooEvent
import java.io.Serializable

data class ModuleCustomConfiguration(
    val id: String,
    val map: Map<String, Any?>
) : Serializable {

    val templates: Map<String, TemplateCustomConfiguration>? = if (map.containsKey("templates")) {
        (map["templates"] as Map<String, MutableMap<String, Any?>>).mapValues {
            // The withDefault { null } wrapper lets the map-delegated properties in
            // TemplateCustomConfiguration read absent keys as null instead of throwing.
            TemplateCustomConfiguration(
                it.key, it.value.withDefault { null }
            )
        }
    } else {
        null
    }

    val events: Map<String, MooEvent>? = if (map.containsKey("communicationEvents")) {
        (map["communicationEvents"] as Map<String, Map<String, String>>).mapValues {
            MooEvent(
                it.value
            )
        }
    } else {
        null
    }

    val custom: Map<String, Any?>? = map["custom"] as Map<String, Any?>?
}
