/*
 * Base for a widget's on-screen view, which resolves its module name, theme, strings and images
 * from two keys: the module id of its controller's module controller and its controller's template
 * id. The controller's lateinit moduleController must be set before any of these members is read,
 * or Kotlin throws UninitializedPropertyAccessException.
 */
package com.melralor.core.implementations

import android.content.Context
import android.view.View
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.publicinterfaces.WidgetToHost

abstract class MooWidget(val widgetController: MooWidgetController) {
    var host: WidgetToHost? = null

    @JvmName("hostOf")
    fun getHost() = host

    /**
     * Looked up again on every read, with no caching.
     */
    val moduleName: String
        get() {
            return MooResources.getMooModuleName(widgetController.moduleController.moduleId)
        }

    /**
     * Built once, on first access, from the ids current at that moment.
     */
    val theme: MooTheme by lazy {
        MooTheme(
            widgetController.moduleController.moduleId,
            widgetController.configuration.id
        )
    }

    @JvmName("themeOf")
    fun getTheme() = theme

    fun getString(key: String): String {
        return MooResources.getMooString(
            moduleId = widgetController.moduleController.moduleId,
            templateId = widgetController.configuration.id,
            key = key
        )
    }

    fun getImage(key: String): Int {
        return MooResources.getMooImage(
            moduleId = widgetController.moduleController.moduleId,
            templateId = widgetController.configuration.id,
            key = key
        )
    }

    /**
     * Subclasses build the actual View for the given Android context.
     */
    abstract fun getWidgetView(context: Context): View
}
