/*
 * Merges two maps into a new map; where a key appears in both, the argument's value wins.
 */
package com.melralor.core.utils

fun <K, V> Map<K, V>.merge(map: Map<K, V>): Map<K, V> {
    val newMap = mutableMapOf<K, V>()
    newMap.putAll(this)
    newMap.putAll(map)
    return newMap
}
