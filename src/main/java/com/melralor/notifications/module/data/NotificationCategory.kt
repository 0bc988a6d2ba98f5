/*
 * Serializable id and name record for a notification category, as MooEntity.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class NotificationCategory(
    val id: String,
    val name: String
): MooEntity
