/*
 * Serializable holder of a notification list and a mutable, optional last-seen date.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class NotificationData(
    var lastSeenDate: String? = null,
    val list: List<Notification>
): MooEntity
