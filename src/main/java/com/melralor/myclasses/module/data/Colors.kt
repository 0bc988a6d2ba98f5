/*
 * Serializable record of four color strings (background, separator, border and text) that is also
 * a MooEntity.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Colors(
    val background: String,
    val separator_color: String,
    val border_color: String,
    val text: String
): MooEntity
