/*
 * Describes the notifications/settings endpoint for MooApi, where both entity and contract use the
 * CategoryList serializer and no mapper is set, and offers a companion helper that builds an empty
 * parameter map.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.notifications.module.data.CategoryList

class CategoryListApi : MooApi<CategoryList, CategoryList>() {
    override val endpoint = "notifications/settings"
    override val entity = CategoryList.serializer()
    override val contract = CategoryList.serializer()
    override val mapper: Mapper<CategoryList, CategoryList>? = null

    override val mockResponse: MockResponse? = null

    companion object {
        /**
         * Returns a new empty mutable map on each call, so entries a caller adds never carry over
         * to other calls.
         */
        fun setCategoryListParams(
        ): Map<String, Any> {
            return mutableMapOf()
        }
    }
}
