/*
 * Describes the notifications/settings/update endpoint, whose reply is decoded into a Contract
 * holding only a status string, and builds the request parameters by turning each CategoryRequest
 * into a JSON element under one key.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.notifications.module.data.CategoryRequest
import kotlinx.serialization.Serializable

class CategoryUpdateApi : MooApi<CategoryUpdateApi.Contract, CategoryUpdateApi.Contract>() {
    override val endpoint = "notifications/settings/update"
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
         * Converts the requests in list order with CategoryRequest.serializer(), so the settings
         * list keeps the caller's order; an empty list still gives a settings entry holding an
         * empty list.
         */
        fun setCategoryUpdateParams(categoryList: List<CategoryRequest>): Map<String, Any> {
            return mutableMapOf("settings" to categoryList.map { it.toJsonElement(CategoryRequest.serializer()) })
        }
    }
}
