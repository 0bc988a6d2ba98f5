/*
 * Alert record that kotlinx.serialization can encode and decode, with an optional link, typed as a
 * MooEntity.
 */
package com.melralor.dashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * urlMode must be present even when url is null.
 */
@Serializable
data class PermanentAlert(
    val id: String,
    val title: String,
    val style: String,
    val modifiedDate: String,
    val url: String?,
    val urlMode: UrlMode
): MooEntity
