/*
 * Serializable record pairing a language string with a boolean status flag.
 */
package com.melralor.settings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class LanguageEntity(
    val language: String,
    val languageStatus: Boolean
) : MooEntity
