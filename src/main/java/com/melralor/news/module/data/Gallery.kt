/*
 * Serializable gallery item where url is required and tooltip may be omitted when deserializing.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Gallery(
    val tooltip: String = "",
    val url: String
): MooEntity
