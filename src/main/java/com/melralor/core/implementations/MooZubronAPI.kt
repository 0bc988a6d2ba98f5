package com.melralor.core.implementations

// Each property is read from the map under its own name.
data class MooZubronAPI(val map: Map<String, String>) {
    /**
     * A missing key throws NoSuchElementException when read, not at construction.
     */
    val baseURL: String by map
    val appKey: String by map
    val versionAPI: String by map
    val secretKey: String by map
}
