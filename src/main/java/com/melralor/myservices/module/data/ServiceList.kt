/*
 * Serializable category with an optional name and optional SubList entries, stored as a MooEntity.
 */
package com.melralor.myservices.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ServiceList(
    var name: String?,
    var categoryId: String,
    var list: List<SubList>?
) : MooEntity
