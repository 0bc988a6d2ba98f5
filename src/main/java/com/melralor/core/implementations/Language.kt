/*
 * Language entity with an id and a map of raw values.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity

data class Language(
    val id: String,
    val map: Map<String, Any?>
) : MooEntity {
    /**
     * Read from the map entry "key", so accessing it throws NoSuchElementException when that entry
     * is missing.
     */
    val key: String? by map
    val name: String? by map
}
