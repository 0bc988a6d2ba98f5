/*
 * Serializable device record in which only the name must be non-null, while usage date, country,
 * ID, icon URL and platform may each be null.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val lastUsageDate : String?,
    val deviceCountry : String?,
    val deviceName: String,
    val deviceId: String?,
    val deviceIconUrl: String?,
    val platform: String?
) : MooEntity
