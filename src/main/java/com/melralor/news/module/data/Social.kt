/*
 * Serializable MooEntity that pairs a url string with an image string.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Social(
    val url: String,
    val image: String
) : MooEntity
