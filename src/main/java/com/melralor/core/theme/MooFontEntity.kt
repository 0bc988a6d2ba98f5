/*
 * Serializable font reference holding family and size, both as plain strings.
 */
package com.melralor.core.theme

import kotlinx.serialization.Serializable

@Serializable
data class MooFontEntity (
    val font_family: String,
    val font_size: String
)
