/*
 * Holds optional style values, most as plain strings, in a record that kotlinx.serialization can
 * encode and decode.
 */
package com.melralor.core.implementations.theme

import kotlinx.serialization.Serializable

/**
 * Keys are the property names as written, such as font_size, and every field defaults to null, so
 * input that lacks any key still decodes.
 */
@Serializable
data class MooStyleEntity(
    val color: String? = null,
    val font: String? = null,
    val img: String? = null,
    val style: String? = null,
    val font_family: String? = null,
    val font_size: String? = null,
    val font_color: String? = null,
    val font_variant: Font.Variant? = null,
    val text_decoration: Font.Decoration? = null,
    val letter_spacing: String? = null,
    val line_spacing: String? = null,
    val bg_color: String? = null,
    val bg_opacity: String? = null,
    val border_color: String? = null,
    val border_opacity: String? = null,
    val background_color: String? = null,
    val background_opacity: String? = null
)
