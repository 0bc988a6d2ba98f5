/*
 * Serializable mutable record of a title, description, position string, background flag and a
 * nested Themes value, typed as MooEntity.
 */
package com.melralor.welcome.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class TextBlock(
    var textTitle: String,
    var textBackground: Boolean,
    var textDescription: String,
    var textPosition: String,
    var textTheme: Themes
) : MooEntity
