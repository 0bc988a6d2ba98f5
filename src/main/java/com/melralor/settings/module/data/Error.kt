package com.melralor.settings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Data model for an error message
 */
@Serializable
data class Error(val message: String) : MooEntity
