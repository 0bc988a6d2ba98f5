/*
 * Models a notification as a serializable entity and builds one from a flat string-to-string map,
 * such as a message payload. fromMap reads each field by key and turns any missing required key
 * into an exception. It catches every exception, so a malformed map is logged and yields null.
 * unread is the only mutable field.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import kotlinx.serialization.Serializable

@Serializable
data class Notification (
    val title: String,
    val description: String,
    val date: String,
    val category: NotificationCategory,
    val notificationId: String,
    var unread: Boolean,
    val url: String? = null,
    val urlMode: Mode
) : MooEntity {

    companion object {

        /**
         * Missing required keys, and a urlMode string that Mode.valueOf does not recognise, all
         * throw inside the try, so callers only ever get a Notification or null.
         */
        fun fromMap(map: Map<String, String>): Notification? =
            try {
                Notification(
                    notificationId = map["notificationId"]
                        ?: throw MooException("Notification 'notificationId' parameter is missing"),
                    // An empty "title" or "body" falls back to the "notification"-prefixed key
                    title = map["title"]?.takeIf { it.isNotEmpty() } ?: map["notificationTitle"]
                        ?: throw MooException("Notification 'title' parameter is missing"),
                    description = map["body"]?.takeIf { it.isNotEmpty() } ?: map["notificationBody"]
                        ?: throw MooException("Notification 'body' parameter is missing"),
                    date = map["date"]
                        ?: throw MooException("Notification 'date' parameter is missing"),
                    unread = map["unread"]?.toBoolean() ?: true,
                    category = NotificationCategory(
                        id = map["categoryId"]
                            ?: throw MooException("Notification 'categoryId' parameter is missing"),
                        name = map["categoryName"]
                            ?: throw MooException("Notification 'categoryName' parameter is missing")
                    ),
                    url = map["url"],
                    urlMode = Mode.valueOf(map["urlMode"]
                        ?: throw MooException("Notification 'urlMode' parameter is missing"))
                )
            } catch (exception: Exception) {
                MooLog.e("Notifications", "Not well-formed notification", exception, map)
                null
            }
    }
}
