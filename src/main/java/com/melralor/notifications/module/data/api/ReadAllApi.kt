/*
 * Describes the notifications/setReadAll endpoint, with a Contract holding only a status string as
 * both entity and contract type, a null mapper and no mock response.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.Serializable

class ReadAllApi : MooApi<ReadAllApi.Contract, ReadAllApi.Contract>() {
    override val endpoint = "notifications/setReadAll"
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
         * Returns a new empty mutable map on each call, so no entries are shared between requests.
         */
        fun setReadAllParams(
         ): Map<String, Any> {
            return mutableMapOf()
        }
    }
}
