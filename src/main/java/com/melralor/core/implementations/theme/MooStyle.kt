/*
 * Holds optional text and shape styling values, where null means that setStyle leaves the
 * attribute unchanged. MooShape.setStyle reads only the color and opacity fields, and applies each
 * deprecated id field before its newer counterpart.
 */
package com.melralor.core.implementations.theme

import android.graphics.Typeface

data class MooStyle(
    @Deprecated("fontColor") var colorId: Int?,
    @Deprecated("backgroundColor") var backgroundColorId: Int?,
    @Deprecated("borderColor") var borderColorId: Int?,
    @Deprecated("fontFamily") var fontId: Typeface?,
    @Deprecated("Stopped supporting") var imgId: Int?,
    var fontFamily: Typeface? = null,
    var fontSize: Float? = null,
    var fontColor: Int? = null,
    var fontVariant: Font.Variant? = null,
    var textDecoration: Font.Decoration? = null,
    var letterSpacing: Float? = null,
    var lineSpacing: Float? = null,
    var backgroundColor: Int? = null,
    var backgroundOpacity: Int? = null,
    var borderColor: Int? = null,
    var borderOpacity: Int? = null
) {
    /**
     * Renamed on the JVM because the backgroundColor property already generates a getter with this
     * signature.
     */
    @JvmName("backgroundColorOf")
    fun getBackgroundColor() = backgroundColor
}
