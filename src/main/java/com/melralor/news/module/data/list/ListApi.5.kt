package com.melralor.news.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.news.module.data.NewsData
import kotlinx.serialization.Serializable

// Nested data holders for social, subcategory and position data, plus the
// helper that builds list request parameters.
class ListApi : MooApi<NewsData, ListApi.NewsDataZ>()
{
    @Serializable
    data class SocialZ(val url: String, val image: String)

    @Serializable
    data class SubcategoryZ(val parentId: String, val subCatName: String, val subCatId: String)

    @Serializable
    data class PositionZ( var latitude: Float, var longitude: Float)

    companion object
    {
        // Null arguments are left out rather than sent, and the linked map keeps sourceId ahead of
        // the token when both are present.
        fun setListParams(sourceId: String?, newsToken: String?): Map<String, Any> = linkedMapOf<String, Any>().apply {
            sourceId?.let { put("sourceId", it) }
            // The token goes under the key newToken.
            newsToken?.let { put("newToken", it) }
        }
    }
}
