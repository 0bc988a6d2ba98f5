/*
 * Serializable MooEntity holding subCatName, subCatId and parentId, all as required strings with
 * no defaults.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Subcategory(
    val parentId: String,
    val subCatName: String,
    val subCatId: String
) : MooEntity
