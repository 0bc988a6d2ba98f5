/*
 * Configures the notifications list endpoint, using the NotificationData serializer as both entity
 * and contract. It also supplies a canned payload that is wrapped in a MockResponse.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class ListApi : MooApi<NotificationData, NotificationData>() {

    override val endpoint = "notifications/list"
    override val entity = NotificationData.serializer()
    /**
     * Null mapper; the input and output types are both NotificationData.
     */
    override val mapper: Mapper<NotificationData, NotificationData>? = null
    override val contract: KSerializer<NotificationData> = NotificationData.serializer()
    /**
     * Canned payload with two notifications, both with unread false; one has urlMode NAVIGATION,
     * the other a null url and urlMode NONE.
     */
    val responseAllRead = """{"response":{"data":{"list":[{"title":"Title1","description":"The document you requested is ready","date":"2011-08-12T20:17:46.384Z","category":{"id":"0","name":"FILE"},"notificationId":"nId","url":"melralor://announcements/show","unread":false,"urlMode":"NAVIGATION"},{"title":"Title1","description":"Lorem ipsum dolor sit amet, consectetuer adipiscing elit. Aenean commodo ligula eget dolor. Aenean massa.","date":"2011-08-12T20:17:46.384Z","category":{"id":"0","name":"REQUESTS"},"notificationId":"nId","url":null,"unread":false,"urlMode":"NONE"}]}}}"""
    companion object {
        /**
         * Returns a new empty map on each call; LinkedHashMap keeps any params added later in
         * insertion order.
         */
        fun setListParams (): Map<String, Any> {
            val listParams: MutableMap<String, Any> = LinkedHashMap()
            return listParams
        }
    }

    override val mockResponse: MockResponse = MockResponse(
            responseAllRead,
            1L
        )
}
