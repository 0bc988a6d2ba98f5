/*
 * Holds a category's id, colour, name and subcategory list, each nullable, so a missing field can
 * deserialize as null.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * As a plain class rather than a data class, instances compare by reference, not by field values.
 */
@Serializable
class Category(
    var catId : String?,
    var catColor : String?,
    var catName : String?,
    var subcategory: List<Subcategory>?
) : MooEntity
