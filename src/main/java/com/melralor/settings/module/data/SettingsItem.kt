/*
 * Defines a kotlinx-serializable MooEntity pairing read-only event and key strings; data-class
 * equality compares both.
 */
package com.melralor.settings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SettingsItem(val event: String, val key: String) : MooEntity
