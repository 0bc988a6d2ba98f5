/*
 * One channel's id, name and enabled and forced flags, serialized as a MooEntity.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Channel(
    val id: String,
    val name: String,
    val enabled: Boolean,
    val forced: Boolean
) : MooEntity
