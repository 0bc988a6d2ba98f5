/*
 * Serializable container for a list of NewsList entries, usable as a MooEntity.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class NewsData(val list: List<NewsList>) : MooEntity
