/*
 * Turns a serialized theme's keyed colors, fonts, sizes and styles into runtime values held in
 * shared maps, then serves lookups by key. build fills colors, fonts and sizes before styles,
 * because styles refer to those entries by key. Styles are read in map order, so a style can
 * inherit only from one stored earlier. The maps are never cleared, so a second build overwrites
 * matching keys and keeps the rest, and the getters return null for any key no build has stored.
 * appTheme reads the configured theme from ConfigurationManager once, on first access.
 */
package com.melralor.core.theme

import android.graphics.Typeface
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources

object MooThemeManager {
    val appTheme: com.melralor.core.implementations.theme.MooThemeEntity? by lazy {
        ConfigurationManager.theme?.let { ConfigurationManager.getThemes()?.get(it) }
    }

    val colors = mutableMapOf<String, Int?>()
    val fonts = mutableMapOf<String, Typeface?>()
    val sizes = mutableMapOf<String, Float>()
    val styles = mutableMapOf<String, MooStyle>()

    fun build(theme: MooThemeEntity) {
        theme.colors.forEach {
            // The result is stored even when it is null, so the key exists with a null value;
            // fonts below skip null typefaces instead.
            this.colors[it.key] = MooResources.getColor(it.value)
        }
        theme.fonts.forEach {
            MooResources.getFont(it.value)?.let { typeface ->
                this.fonts[it.key] = typeface
            }
        }
        theme.sizes.forEach {
            // Values must parse as floats: "12.5" gives 12.5f, while "12sp" throws
            // NumberFormatException and stops the build.
            this.sizes[it.key] = it.value.toFloat()
        }
        theme.styles?.forEach {
            // Only a warning is logged; the later entry replaces the earlier one when it is stored
            // at the end of this loop.
            if (styles.containsKey(it.key))
                MooLog.w("MooTheme", "Style with key '${it.key}' duplicated.")

            // A style may inherit from a previously declared style
            val style = it.value.style?.let { styleKeyFromValue ->
                if (styles.containsKey(styleKeyFromValue)) {
                    // A copy of the stored parent, so the assignments below leave the parent as is.
                    copyOf(styles.getValue(styleKeyFromValue))
                } else {
                    // A parent declared later, or not at all, leaves the child starting from
                    // default values.
                    MooLog.w("MooTheme", "Style with key '$styleKeyFromValue' is missing, are you declareted previously?")
                    MooStyle()
                }
            } ?: MooStyle()

            // An unknown font key yields null here, which clears any font inherited from the
            // parent.
            it.value.font?.let { fontKey -> style.fontId = fonts[fontKey] }
            it.value.background_color?.let { colorKey -> style.backgroundColorId = colors[colorKey] }
            it.value.font_color?.let { colorKey -> style.fontColor = colors[colorKey] }
            // An unknown family key falls back to the style's current fontId rather than null.
            it.value.font_family?.let { fontFamilyKey -> style.fontFamily = fonts[fontFamilyKey] ?: style.fontId }
            it.value.font_size?.let { fontSizeKey -> style.fontSize = sizes[fontSizeKey] }
            // Runs after font_color, so it wins: with font_color "a" and color "b", fontColor ends
            // as colors["b"]. An unknown key keeps the current value.
            it.value.color?.let { colorKey -> style.fontColor = colors[colorKey] ?: style.fontColor }
            it.value.font_variant?.let { fontVariant -> style.fontVariant = fontVariant }
            it.value.text_decoration?.let { textDecoration -> style.textDecoration = textDecoration }
            // Spacing is computed but not applied to the style
            it.value.letter_spacing?.let { letterSpacing ->
                style.fontSize?.let { fontSize ->
                    fontSize * letterSpacing.toFloat()
                }
            }
            it.value.line_spacing?.let { lineSpacing ->
                style.fontSize?.let { fontSize ->
                    fontSize * lineSpacing.toFloat()
                }
            }

            it.value.bg_color?.let { bgColorKey -> style.backgroundColor = colors[bgColorKey] }
            it.value.bg_opacity?.let { bgOpacity ->
                style.backgroundOpacity = bgOpacity.toInt()
            }
            it.value.border_color?.let { bgOpacity -> style.borderColor = colors[bgOpacity] }
            it.value.bg_opacity?.let { bgOpacity ->
                style.backgroundOpacity = bgOpacity.toInt()
            }

            styles[it.key] = style
        }
    }

    /**
     * Field-by-field copy: a field added to MooStyle and not copied here is not inherited by child
     * styles.
     */
    internal fun copyOf(parent: MooStyle): MooStyle = MooStyle().also { copy ->
        copy.fontId = parent.fontId
        copy.backgroundColorId = parent.backgroundColorId
        copy.fontColor = parent.fontColor
        copy.fontFamily = parent.fontFamily
        copy.fontSize = parent.fontSize
        copy.fontVariant = parent.fontVariant
        copy.textDecoration = parent.textDecoration
        copy.backgroundColor = parent.backgroundColor
        copy.backgroundOpacity = parent.backgroundOpacity
        copy.borderColor = parent.borderColor
        copy.borderOpacity = parent.borderOpacity
        copy.letterSpacing = parent.letterSpacing
        copy.lineSpacing = parent.lineSpacing
        copy.imgId = parent.imgId
        copy.borderColorId = parent.borderColorId
        copy.colorId = parent.colorId
    }

    /**
     * Null means either an unknown key or a color that resolved to null during build.
     */
    fun getColor(colorId: String): Int? {
        return colors[colorId]
    }
    fun getFont(fontId: String): Typeface? {
        return fonts[fontId]
    }

    fun getStyle(styleId: String): MooStyle? {
        return styles[styleId]
    }
}
