/*
 * Holds a collection of Category values as one serializable MooEntity.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class CategoryList(val list: List<Category>) : MooEntity
