/*
 * Turns the configured theme's string-keyed definitions into Android-ready values held in four
 * shared maps: color ints, Typefaces, float sizes and MooStyle objects. build looks up the active
 * theme by name through ConfigurationManager and clears all four maps. It then fills colors, fonts
 * and sizes before styles, because styles resolve their references through those three maps. build
 * runs once when the object is first used, and calling it again rebuilds from whatever theme is
 * configured at that moment. The get methods are plain lookups into the maps.
 */
package com.melralor.core.implementations.theme

import android.graphics.Typeface

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog

object MooThemeManager {

    /**
     * Public and mutable, but filled only by build, which clears them first.
     */
    val colors: MutableMap<String, Int> = mutableMapOf()
    val fonts: MutableMap<String, Typeface> = mutableMapOf()
    val sizes: MutableMap<String, Float> = mutableMapOf()
    val styles: MutableMap<String, MooStyle> = mutableMapOf()

    /**
     * Re-evaluated on every read; null when no theme name is set or the name is not in the themes
     * map.
     */
    private val appTheme: MooThemeEntity?
        get() = ConfigurationManager.theme?.let {
            ConfigurationManager.getThemes()?.get(it)
        }

    init {
        build()
    }

    fun build() {
        // Read once so the whole rebuild uses a single theme snapshot.
        val theme = appTheme
        colors.clear()
        fonts.clear()
        sizes.clear()
        styles.clear()

        // With no theme the maps stay empty and every getter returns null.
        theme ?: return

        // Convert colors
        theme.colors.entries.forEach { colorEntry ->
            colors[colorEntry.key] = MooResources.getColor(colorEntry.value)
        }

        // Convert fonts
        theme.fonts.entries.forEach { fontsEntry ->
            val typeface = MooResources.getFont(fontsEntry.value)
            // Fonts that fail to load are left out, so style references to them resolve to null.
            typeface?.let { fonts[fontsEntry.key] = it }
        }

        // Convert sizes
        theme.sizes.entries.forEach { sizesEntry ->
            sizes[sizesEntry.key] = sizesEntry.value.toFloat()
        }

        // Convert styles
        theme.styles?.entries?.forEach { stylesEntry ->
            if (styles.containsKey(stylesEntry.key)) {
                MooLog.d("MooTheme", "Style with key '${stylesEntry.key}' duplicated.")
            }
            var parentFontFamily: Typeface? = null
            var parentFontSize: Float? = null
            stylesEntry.value.style?.let {
                // A parent is found only if it was built earlier in this loop, i.e. it comes
                // before the child in the map's iteration order.
                if (!styles.containsKey(it)) {
                    MooLog.d("MooTheme", "Style with key '${it}' is missing.")
                } else {
                    parentFontFamily = styles.getValue(it).fontFamily
                    parentFontSize = styles.getValue(it).fontSize
                }
            }
            val color = stylesEntry.value.color?.let { colors[it] }
            val backgroundColor = stylesEntry.value.bg_color?.let { colors[it] }
            val borderColor = stylesEntry.value.border_color?.let { colors[it] }
            val font = stylesEntry.value.font?.let { fonts[it] }
            val image = stylesEntry.value.img?.let { MooResources.getImage(it) }
            // Precedence: the style's font_family, then the parent's family, then the font key.
            val fontFamily = stylesEntry.value.font_family?.let { fonts[it] } ?: parentFontFamily ?: stylesEntry.value.font?.let { fonts[it] }
            val fontSize = stylesEntry.value.font_size?.let { sizes[it] } ?: parentFontSize
            // Falls back to the plain color key when font_color is absent or unknown.
            val fontColor = stylesEntry.value.font_color?.let { colors[it] } ?: stylesEntry.value.color?.let { colors[it] }
            val fontVariant = stylesEntry.value.font_variant
            val textDecoration = stylesEntry.value.text_decoration
            // Letter spacing need to be calculated from the font size.
            val letterSpacing = stylesEntry.value.letter_spacing?.let {
                // Divides by the style's font size (its own, else the parent's), so this stays null
                // when no size exists; e.g. 2 with a size of 16 gives 0.125.
                fontSize?.let { size -> it.toFloat() / size }
            }
            // Line spacing need to be calculated from the font size.
            val lineSpacing =  stylesEntry.value.line_spacing?.let {
                // Same scaling as letter spacing, e.g. 24 with a size of 16 gives 1.5.
                fontSize?.let { size -> it.toFloat() / size }
            }
            // background_color wins over bg_color.
            val bgColor = stylesEntry.value.background_color?.let { colors[it] } ?: stylesEntry.value.bg_color?.let { colors[it] }
            val bgOpacity = stylesEntry.value.background_opacity?.toInt() ?: stylesEntry.value.bg_opacity?.toInt()
            val borderColor2 = stylesEntry.value.border_color?.let { colors[it] } ?: stylesEntry.value.border_color?.let { colors[it] }
            val borderOpacity = stylesEntry.value.border_opacity?.toInt()
            styles[stylesEntry.key] = MooStyle(
                colorId = color,
                backgroundColorId = backgroundColor,
                borderColorId = borderColor,
                fontId = font,
                imgId = image,
                fontFamily = fontFamily,
                fontSize = fontSize,
                fontColor = fontColor,
                fontVariant = fontVariant,
                textDecoration = textDecoration,
                letterSpacing = letterSpacing,
                lineSpacing = lineSpacing,
                backgroundColor = bgColor,
                backgroundOpacity = bgOpacity,
                borderColor = borderColor2,
                borderOpacity = borderOpacity
            )
        }
    }

    /**
     * Returns null for unknown ids or before any theme is loaded.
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
