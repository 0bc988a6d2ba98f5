/*
 * Serializable record of three strings; TextBlock nests it, so it must stay @Serializable for
 * TextBlock to serialize.
 */
package com.melralor.welcome.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Themes(
    var themeDescription: String,
    var themeTextBlockbackground: String,
    var themeTitle: String
    ) : MooEntity
