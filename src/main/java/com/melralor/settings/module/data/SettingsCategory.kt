/*
 * Defines a kotlinx-serializable MooEntity whose single property is a mutable string key.
 */
package com.melralor.settings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SettingsCategory(var key: String) : MooEntity
