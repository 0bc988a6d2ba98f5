/*
 * Maps text case options to integer codes and text decoration options to Android Paint flags, with
 * NONE as zero.
 */
package com.melralor.core.theme

import android.graphics.Paint
import kotlinx.serialization.Serializable

@Serializable
class Font {
    enum class Variant(val value: Int) {
        NONE      (0),
        lowercase (1),
        uppercase (2),
        capitalize(3),
    }

    enum class Decoration(val flag: Int) {
        NONE      (0),
        underline (Paint.UNDERLINE_TEXT_FLAG)
    }
}
