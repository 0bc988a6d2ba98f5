/*
 * Holds a theme's resolved colors, fonts, sizes and styles as lookup maps keyed by id. Builder
 * fills its own mutable maps, and build passes those same map instances into MooTheme, so later
 * changes through the builder show in the theme. getStyleFromEntity fills colors, fonts and sizes
 * before styles, because each style entry looks its values up by key in those maps.
 */
package com.melralor.core.theme

import android.graphics.Typeface
import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources

class MooTheme (
    val colors: Map<String, Int?>,
    val fonts: Map<String, Typeface>,
    val sizes: Map<String, Float>,
    val styles: Map<String, MooStyle>
) {

    /**
     * Returns null both for an unknown id and for an id stored with a null color, since values may
     * be null.
     */
    fun getColor(colorId: String):Int? {
        return colors[colorId]
    }

    fun getFont(fontId: String): Typeface? {
        return fonts[fontId]
    }

    /**
     * A missing id is logged at debug level and returned as null.
     */
    fun getStyle(styleId: String): MooStyle?{
        val style = styles[styleId]
        style ?: run { MooLog.d("MooTheme", "'$styleId' is missing") }
        return style
    }

    class Builder () {
        val theme: MooThemeEntity? = null
        val colors: MutableMap<String, Int?> = mutableMapOf()
        val fonts: MutableMap<String, Typeface> = mutableMapOf()
        val sizes: MutableMap<String, Float> = mutableMapOf()
        val styles: MutableMap<String, MooStyle> = mutableMapOf()
        var module: String? = null
        var template: String? = null
        var context: BaseContext? = null

        fun module(module: String) {
            this.module = module
        }

        fun template(template: String) {
            this.template = template
        }

        fun context(context: BaseContext) {
            this.context = context
        }

        fun build(): MooTheme {
            getStyleFromEntity(theme)
            module?.let{
                template?.let {_ ->
                }
            }
            context?.let {
            }
            return MooTheme(colors, fonts, sizes, styles)
        }

        fun getStyleFromEntity(theme: MooThemeEntity?) {
            // A null entity leaves every map unchanged.
            theme ?: run{return}

            theme.colors.forEach {(key, value)->
                colors.set(key, MooResources.getColor(value))
            }

            // A font that MooResources does not resolve gets no key at all.
            theme.fonts.forEach { (key, value) ->
                MooResources.getFont(value)?.let {
                    fonts.set(key, it)
                }
            }

            theme.sizes.forEach { (key, value) ->
                sizes.set(key, value.toFloat())
            }

            theme.styles?.let {
                it.forEach{ (key, value) ->
                    if (styles.containsKey(key)) {
                        MooLog.w("MooTheme", "Style with key '" + key + "' duplicated.")
                    }
                    var newStyle = MooStyle()
                    value.style?.let {
                        // The parent must already be in styles, from an earlier entry; otherwise
                        // the style starts blank.
                        if(styles.containsKey(it).not()) {
                            MooLog.w("MooTheme", "Style with key '" + it + "' is missing, are you declareted previously?")
                        } else {
                            // A copy of this builder's parent, so the settings below leave the
                            // parent as is.
                            newStyle = MooThemeManager.copyOf(styles.getValue(it))
                        }
                    }
                    // font and background_color read MooThemeManager's shared maps, not this
                    // builder's.
                    value.font?.let {
                        newStyle.fontId = MooThemeManager.fonts[it]
                    }

                    value.background_color?.let {
                        newStyle.backgroundColorId = MooThemeManager.colors[it]
                    }
                    value.font_color?.let {
                        newStyle.fontColor = MooThemeManager.colors[it]
                    }

                    // Falls back to fontId when the family key is absent: an unknown font_family
                    // "body" with font "x" gives MooThemeManager.fonts["x"].
                    value.font_family?.let {
                        val newfont = fonts.get(it)?:newStyle.fontId
                        newStyle.fontFamily = newfont
                    }
                    // An unknown size key stores null, clearing any size copied from the parent.
                    value.font_size?.let {
                        newStyle.fontSize = sizes.get(it)
                    }
                    // Overrides font_color only when the key is in this builder's colors; an
                    // unknown key keeps the earlier value.
                    value.color?.let {
                        colors.get(it)?.let {
                            newStyle.fontColor = it
                        }
                    }
                    value.letter_spacing?.let {
                        newStyle.fontSize?.let { newFont ->
                            // the computed spacing is not stored on the style
                            newFont * it.toFloat()
                        }
                    }

                    value.line_spacing?.let {
                        newStyle.fontSize?.let { newFont ->
                            // the computed spacing is not stored on the style
                            newFont * it.toFloat()
                        }
                    }
                    // Unlike color, an unknown key here stores null and clears an inherited
                    // background.
                    value.bg_color?.let {
                       val colorId = it
                            newStyle.backgroundColor = colors[colorId]
                    }
                    value.bg_opacity?.let {
                        newStyle.backgroundOpacity = it.toInt()
                    }

                    value.border_color?.let {
                        newStyle.borderColor = colors[it]
                    }
                    value.border_opacity?.let {
                        newStyle.borderOpacity = it.toInt()
                    }

                    // Storing here makes this style available as a parent to later entries.
                    styles[key] = newStyle
                }
            }
        }

    }
}
