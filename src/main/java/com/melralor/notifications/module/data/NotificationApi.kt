/*
 * Points a MooApi at the notifications/get endpoint and uses Notification's generated serializer
 * as both contract and entity, so no mapper is set between them. No mock response is provided.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class NotificationApi: MooApi<Notification, Notification>() {
    override val contract: KSerializer<Notification>
        get() = entity
    override val endpoint: String
        get() = "notifications/get"
    override val entity: KSerializer<Notification>
        get() = Notification.serializer()
    override val mapper: Mapper<Notification, Notification>?
        get() = null
    override val mockResponse: MockResponse?
        get() = null
}
