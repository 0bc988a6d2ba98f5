/*
 * Wraps one raw configuration map as a drawer entry, reading its event, image key, label key and
 * root flag once at construction.
 */
package com.melralor.menu.templates.drawertemplate

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooEvent

data class MenuItem(val map: Map<String, Any>, val type: Type) : MooEntity {
    val event: MooEvent?
    val imageKey: String?
    val labelKey: String?
    val isRoot: Boolean

    enum class Type {
        CATEGORY,
        ITEM
    }

    init {
        // The "event" value may be a string map or a plain string; a missing key or any other type
        // leaves event null.
        event = when (val eventObject =
            map["event"]) {
            is Map<*, *> -> {
                MooEvent(eventObject as Map<String, String>)
            }
            is String -> {
                MooEvent(eventObject)
            }
            else -> {
                null
            }
        }
        imageKey = map["imageKey"] as? String
        labelKey = map["labelKey"] as? String
        // A missing or non-Boolean isRoot counts as true.
        isRoot = map["isRoot"] as? Boolean ?: true
    }
}
