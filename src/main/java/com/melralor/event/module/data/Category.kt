/*
 * Serializable entity holding a category's id, name, color and its nested subcategories, with
 * every field nullable.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Category(
    var catId: String?,
    var catName: String?,
    var catColor: String?,
    var subCategory: List<Subcategory>?
): MooEntity
