/*
 * Holds a required name plus nullable background image, background theme, title theme and icon
 * strings, serializable with kotlinx.
 */
package com.melralor.loginws.templates.list

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Item(
    val name: String,
    val backgroundImage: String?,
    val backgroundTheme: String?,
    val titleTheme: String?,
    val iconName: String?,
): MooEntity
