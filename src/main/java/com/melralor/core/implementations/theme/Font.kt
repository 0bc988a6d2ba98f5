/*
 * Serializable holder for two text-style enums: letter-case variants keyed by integer codes, and
 * decorations carrying Paint flag bits.
 */
package com.melralor.core.implementations.theme

import android.graphics.Paint
import kotlinx.serialization.Serializable

@Serializable
class Font {

    enum class Variant(val value: Int) {
        NONE (0),
        lowercase (1),
        uppercase (2),
        capitalize (3)
    }

    enum class Decoration(val flag: Int) {
        NONE (0),
        underline (Paint.UNDERLINE_TEXT_FLAG)
    }
}
