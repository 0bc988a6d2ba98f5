/*
 * Resolves colours, fonts and styles for one module and template from the shared maps held by
 * MooThemeManager. getStyle builds keys from the current role's configuration, the module, the
 * template and the style id, and tries the most specific key first. A null module or template
 * becomes the text "null" inside the key.
 */
package com.melralor.core.implementations.theme

import android.graphics.Typeface

import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooLog

import java.io.Serializable

class MooTheme(
        var module: String?,
        var template: String?,
        var context: BaseContext?
) : Serializable {
    constructor() : this(null, null, null)

    constructor(moduleId: String) : this(moduleId, null)

    constructor(moduleId: String, templateId: String?) : this(moduleId, templateId, null)

    fun getColor(colorId: String): Int? = MooThemeManager.colors[colorId]
    fun getFont(fontId: String): Typeface? = MooThemeManager.fonts[fontId]

    @Deprecated(message = "Use getStyle() instead", replaceWith = ReplaceWith("getStyle(styleId)"))
    fun getStyle1(styleId: String): MooStyle? {
        return getStyle(styleId)
    }

    // Looks up the most specific style first (template, then module, then global), falling back to no role configuration
    @JvmOverloads
    fun getStyle(styleId: String, useConfiguration: Boolean = true): MooStyle? {
        // With configuration "admin", the prefix is "admin__".
        val prefix = if (useConfiguration)  String.format("%s__", MooApplication.sessionManager.currentRole.configuration) else ""

        // For module "home", template "list" and style "title", the keys tried are
        // "admin__home_list_title", then "admin__home_title", then "admin__title".
        val result = MooThemeManager.styles[(prefix + module + "_" + template + "_" + styleId)] ?:
            MooThemeManager.styles[(prefix + module + "_" + styleId)] ?:
            MooThemeManager.styles[(prefix + styleId)]
        // The retry passes false, so the recursion stops after one level; the missing style is
        // logged only in that call.
        if(result == null && useConfiguration) return getStyle(styleId, false)
        if(result == null) MooLog.d("MooTheme", "'$styleId' is missing")
        return result
    }
}
