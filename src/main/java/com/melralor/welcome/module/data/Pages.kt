/*
 * Serializable, mutable entity for a page: background resource, type and theme strings, a
 * next-button flag, and a nullable text block.
 */
package com.melralor.welcome.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Pages(
    var pagesBackgroundResource: String,
    var pagesBackgroundType: String,
    var backgroundTheme: String,
    var pagesShowNextButton: Boolean,
    var pagesTextBlock: TextBlock?
) : MooEntity
