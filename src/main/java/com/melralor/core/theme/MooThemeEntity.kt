/*
 * Serializable theme description mapping keys to font, color and size values, plus optional named
 * styles.
 */
package com.melralor.core.theme

import kotlinx.serialization.Serializable

@Serializable
data class MooThemeEntity(
    val fonts: Map<String, String>,
    val colors: Map<String, String>,
    val sizes: Map<String, String>,
    val styles: Map<String, MooStyleEntity>? = null
)
