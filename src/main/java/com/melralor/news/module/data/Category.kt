/*
 * Serializable category entity whose subcategory list may be null, or omitted to default to an
 * empty list.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Category(val catName: String, val catColor: String, val catId: String, val subcategory: List<Subcategory>? = ArrayList()): MooEntity
