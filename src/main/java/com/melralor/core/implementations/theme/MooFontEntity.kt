/*
 * Serializable pair of font family and font size, both kept as strings.
 */
package com.melralor.core.implementations.theme

import kotlinx.serialization.Serializable

@Serializable
data class MooFontEntity(val font_family: String,val font_size: String)
