/*
 * Serializable, mutable MooEntity that holds a subcategory's name, id and parent id, all as plain
 * strings.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Subcategory(
        var subCatName: String,
        var subCatId: String,
        var parentId:String
) : MooEntity
