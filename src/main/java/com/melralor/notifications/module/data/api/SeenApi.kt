/*
 * Holds the request settings for the notifications setLastSeen endpoint. One serializable Contract
 * with a status string serves as both entity and contract, with no mapper or mock response.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.Serializable

internal class SeenApi : MooApi<SeenApi.Contract, SeenApi.Contract>() {

    @Serializable
    data class Contract(val status: String): MooEntity

    override val endpoint: String = "notifications/setLastSeen"
    override val entity = Contract.serializer()
    override val contract = Contract.serializer()
    override val mapper: Mapper<Contract, Contract>? = null
    override val mockResponse: MockResponse? = null

    companion object {
        /**
         * The map is mutable, so callers can add entries, and the date string goes in unchanged
         * under lastSeenDate.
         */
        fun setSeenParams(date: String) = mutableMapOf<String, Any>(
                "lastSeenDate" to date,
        )
    }
}
