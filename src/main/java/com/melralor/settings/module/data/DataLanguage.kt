package com.melralor.settings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Data model for language data
 */
@Serializable
data class DataLanguage(val languageList: List<LanguageEntity>) : MooEntity
