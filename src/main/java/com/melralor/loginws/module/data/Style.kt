/*
 * Serializable styling record holding a background image, colors and a logo, typed as a MooEntity.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Style(
    val backgroundImage: String,
    val colors: Colors,
    val logo: String
) : MooEntity
