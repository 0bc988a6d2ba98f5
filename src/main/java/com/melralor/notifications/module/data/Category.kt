package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One notification category of the settings screen with the channels it can be delivered on.
 */
@Serializable
data class Category(
    val id: String,
    val title: String,
    val description: String,
    val channels: List<Channel>
) : MooEntity
