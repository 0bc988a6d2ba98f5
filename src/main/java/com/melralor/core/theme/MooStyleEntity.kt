/*
 * Holds one theme style record whose properties are all nullable strings or Font enum values
 * defaulting to null, so any subset of them may be set.
 */
package com.melralor.core.theme

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer; each key is named exactly as its property, and
 * missing keys decode to null.
 */
@Serializable
data class MooStyleEntity (
    val font: String? = null,
    val img: String? = null,
    val style: String? = null,
    val font_family: String? = null,
    val color: String? = null,
    val font_size: String? = null,
    val font_variant: Font.Variant? = null,
    val text_decoration: Font.Decoration? = null,
    val letter_spacing: String? = null,
    val line_spacing: String? = null,
    val bg_color: String? = null,
    val bg_opacity: String? = null,
    val border_color: String? = null,
    val border_opacity: String? = null,
    val font_color: String? = null,
    val background_color: String? = null,
    val background_opacity: String? = null
)
