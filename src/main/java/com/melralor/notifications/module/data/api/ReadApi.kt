/*
 * Describes the notifications/setRead endpoint for one notification: the companion helper puts the
 * id into the parameter map, and a Contract holding only a status string types the reply.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.Serializable

class ReadApi : MooApi<ReadApi.Contract, ReadApi.Contract>() {
    override val endpoint = "notifications/setRead"
    override val entity = Contract.serializer()
    override val contract = Contract.serializer()
    override val mapper: Mapper<Contract, Contract>? = null

    override val mockResponse: MockResponse? = null

    @Serializable
    data class Contract(
        val status: String,
    ) : MooEntity

    companion object {
        /**
         * Passes the id through unchanged, with no check here for an empty or unknown id; the map
         * holds exactly one notificationId entry.
         */
        fun setReadParams(
            notificationId: String,
        ): Map<String, Any> {
            return mutableMapOf("notificationId" to notificationId)
        }
    }
}
