/*
 * Serializable theme definition whose fonts, colors, sizes and optional styles are string-keyed
 * maps.
 */
package com.melralor.core.implementations.theme

import kotlinx.serialization.Serializable

@Serializable
data class MooThemeEntity(
    val fonts: Map<String, String>,
    val colors: Map<String, String>,
    val sizes: Map<String, String>,
    val styles: Map<String, MooStyleEntity>? = null
)
