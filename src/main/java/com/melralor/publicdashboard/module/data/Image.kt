package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Image(
    val imageUrl: String,
    val url: String?,
    val urlMode: UrlMode
) : MooEntity

/**
 * Decoded by constant name, so any other urlMode value in the payload fails decoding.
 */
enum class UrlMode {
    EXTERNAL_LINK, NAVIGATE_EVENT, NAVIGATE_SPEAKER, NAVIGATE_LISTEN,
}
