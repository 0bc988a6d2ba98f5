/*
 * Gives typed fields to one named configuration's raw map: permissions and theme are delegated to
 * the map, and init and home each become a MooEvent.
 */
package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooEvent

data class Configuration(val id: String, val map: Map<String, Any?>) {

    val permissions: Map<String, Map<String, Map<String, Boolean>>>? by map

    val theme: String? by map

    val menu = this.map["menu"] as String?

    val init: MooEvent

    val home: MooEvent?

    init {
        // A plain string is shorthand for an event with only moduleId, so "init": "login" becomes
        // MooEvent(mapOf("moduleId" to "login")).
        init = if(this.map.getValue("init") is String) {
            MooEvent(mapOf("moduleId" to this.map.getValue("init") as String))
        } else {
            MooEvent(this.map.getValue("init") as Map<String, String>)
        }

        // home is null when absent or neither a string nor a map.
        this.home = if(this.map.containsKey("home")) {
            if(this.map["home"] is String) {
                MooEvent(mapOf("moduleId" to this.map["home"] as String))
            } else {
                (this.map["home"] as? Map<String, String>)?.let { MooEvent(it) }
            }
        } else {
            null
        }
    }
}
