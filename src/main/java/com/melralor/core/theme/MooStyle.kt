/*
 * Holds one style's text and box settings, each null until set, meaning unset. Setters are
 * internal, except fontId's, and MooTheme.Builder fills them while resolving style entries,
 * copying a parent style first when one is named.
 */
package com.melralor.core.theme

import android.graphics.Typeface

class MooStyle {
    var fontFamily: Typeface? = null
        internal set

    var fontSize: Float? = null
        internal set

    var fontVariant: Font.Variant ?= null
        internal set

    var textDecoration: Font.Decoration ?= null
        internal set

    var letterSpacing: Float? = null
        internal set

    var lineSpacing: Float? = null
        internal set

    var fontColor: Int? = null
        internal set

    var backgroundColor: Int? = null
        internal set

    var backgroundOpacity: Int? = null
        internal set

    var borderColor: Int? = null
        internal set

    var borderOpacity: Int? = null
        internal set

    /**
     * Stopped supporting
     */
    @Deprecated("Stopped supporting")
    var imgId: Int ?= null
        internal set

    @Deprecated("backgroundColor")
    var backgroundColorId: Int ?= null
        internal set

    @Deprecated("borderColor")
    var borderColorId: Int ?= null
        internal set

    @Deprecated("fontColor")
    var colorId: Int ?= null
        internal set

    /**
     * Builder writes it from MooThemeManager.fonts and uses it as the fallback for fontFamily.
     */
    @Deprecated("fontFamily")
    var fontId: Typeface ?= null
}
