/*
 * Serializable entity holding an image URL, an optional link URL and its UrlMode.
 */
package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Image(
    val imageUrl: String,
    val url: String?,
    val urlMode: UrlMode
) : MooEntity
