/*
 * Pairs a category id with per-channel requests, serialized as one MooEntity.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class CategoryRequest(
    val id: String,
    val channels: List<ChannelRequest>
) : MooEntity
