/*
 * Serializable image-and-URL pair usable as a MooEntity.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Social(
    var image: String,
    var url: String
) : MooEntity
