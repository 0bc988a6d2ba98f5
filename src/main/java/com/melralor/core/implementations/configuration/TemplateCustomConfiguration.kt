package com.melralor.core.implementations.configuration

import java.io.Serializable

data class TemplateCustomConfiguration(
    val id: String,
    val map: Map<String, Any?>
) : Serializable {

    // Read from the map on each access, keyed by the property name
    val custom: Map<String, Any?>? by map
    /**
     * Needs a map with a default for absent keys.
     */
    val screenName: String? by map
    /**
     * Read once at construction, unlike the delegates above.
     */
    val showHeader: Boolean? = map["showHeader"] as? Boolean

}
