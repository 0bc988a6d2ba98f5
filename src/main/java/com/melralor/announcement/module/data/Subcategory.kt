/*
 * Serializable, mutable subcategory record with nullable name, id and parent id, typed as
 * MooEntity.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
class Subcategory(
    var subCatName: String?,
    var subCatId: String?,
    var parentId: String?
) : MooEntity
