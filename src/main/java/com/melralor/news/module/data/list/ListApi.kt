package com.melralor.news.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.news.module.data.NewsData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Optional
import kotlinx.serialization.Serializable

class ListApi : MooApi<NewsData, ListApi.NewsDataZ> {

    companion object {
        // Builds the request parameters, leaving out the ones that are null
        fun setListParams(sourceId: String?, newsToken: String?): Map<String, Any> {
            // LinkedHashMap keeps the parameters in insertion order, sourceId before the token;
            // with both arguments null the map is empty.
            val map = LinkedHashMap<String, Any>()
            if (sourceId != null) {
                map["sourceId"] = sourceId
            }
            if (newsToken != null) {
                map["newToken"] = newsToken
            }
            return map
        }
    }

    override val endpoint: String

    override val entity: KSerializer<NewsData>

    override val mapper: Mapper<NewsDataZ, NewsData>

    override val contract: KSerializer<NewsDataZ>

    val response: String

    override val mockResponse: MockResponse

    @Serializable
    data class AttachmentZ(
        val fileName: String,
        val extension: String,
        val fileSize: String,
        val attachmentUrl: String
    )

    /**
     * When subcategory is absent from the payload it defaults to an empty list, but an explicit
     * null still yields null, so readers must handle both.
     */
    @Serializable
    data class CategoryZ(
        val catName: String,
        val catColor: String,
        val catId: String,
        @Optional
        val subcategory: List<SubcategoryZ>? = ArrayList()
    )
}
