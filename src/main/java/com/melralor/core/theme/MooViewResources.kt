/*
 * Holds a module and template id pair, forwards string and image lookups to MooResources with that
 * pair, and exposes a MooTheme built from it.
 */
package com.melralor.core.theme

import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import java.io.Serializable

class MooViewResources(val moduleId: String, val templateId: String, val templateKey: String? = null) :
    Serializable {
    /**
     * Created once per instance, at construction.
     */
    val theme = MooTheme(moduleId, templateId)

    /**
     * The JVM name differs from the theme property's own getter, so the two do not clash on the
     * JVM.
     */
    @JvmName("themeOf")
    fun getTheme() = theme

    fun getString(key: String): String {
        return MooResources.getMooString(moduleId, templateId, key)
    }

    fun getImage(key: String): Int {
        return MooResources.getMooImage(moduleId, templateId, key)
    }
}
