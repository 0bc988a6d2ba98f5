/*
 * Serializable pair of a category name and id, usable as a MooEntity.
 */
package com.melralor.banner.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Category(
    var categoryName: String,
    var categoryId: String


    ) : MooEntity
