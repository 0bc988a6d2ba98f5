/*
 * Serializable image reference where url is required and tooltip defaults to null when the input
 * omits it.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MainImage(val tooltip: String? = null, val url: String) : MooEntity
