/*
 * Describes the news list endpoint to the MooApi base: its path, the serializers for the raw
 * contract and the final NewsData entity, the mapper between them, and a canned mock payload.
 * Request parameters come from setListParams in the companion. The nested Z classes mirror the
 * wire JSON for kotlinx.serialization. Fields with defaults may be missing from a payload, while
 * those without must be present.
 */
package com.melralor.news.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.news.module.data.NewsData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Responses decode into NewsDataZ through contract, then mapper turns them into NewsData.
 */
class ListApi : MooApi<NewsData, ListApi.NewsDataZ>() {

    companion object {
        // Builds the request parameters, leaving out the ones that are null
        fun setListParams(sourceId: String?, newsToken: String?): Map<String, Any> {
            // LinkedHashMap keeps insertion order, so sourceId comes before the token when both
            // are set; for example ("s1", null) gives {sourceId=s1}, and two nulls give an empty
            // map.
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

    override val endpoint: String = "news/list"

    override val entity: KSerializer<NewsData> = NewsData.serializer()

    override val mapper: Mapper<NewsDataZ, NewsData> = NewsListDataMapper()

    override val contract: KSerializer<NewsDataZ> = NewsDataZ.serializer()

    /**
     * Canned payload with one news item under response.data.
     */
    val response: String = "{\"response\":{\"data\":{\"list\":[" +
            "{\"description\":\"check\",\"id\":\"n1\",\"title\":\"News\"," +
            "\"publishedDate\":\"2020-11-06T01:59:03.000Z\",\"newsUrl\":null," +
            "\"descriptionWithHtml\":false,\"publishedBy\":\"\",\"phone\":null,\"email\":null," +
            "\"attachments\":[],\"category\":null}" +
            "]}}}"

    override val mockResponse: MockResponse = MockResponse(response)

    @Serializable
    data class NewsDataZ(val list: List<NewsListZ>)

    /**
     * A gallery item without a tooltip decodes with an empty string, whereas MainImageZ leaves a
     * missing tooltip null.
     */
    @Serializable
    data class GalleryZ(val tooltip: String = "", val url: String)

    /**
     * Nullable fields without a default, such as newsUrl, phone and email, must still appear in
     * the JSON, even as null. Fields with defaults, like location or mainImage, may be left out,
     * as the canned payload does.
     */
    @Serializable
    data class NewsListZ(
        var publishedBy: String? = null,
        var newsUrl: String?,
        var description: String,
        var id: String,
        var attachments: List<AttachmentZ>?,
        var publishedDate: String?,
        var phone: String?,
        var email: String?,
        var category: CategoryZ? = null,
        var title: String,
        var descriptionWithHtml: Boolean,
        var location: LocationZ? = null,
        var social: List<SocialZ>? = null,
        var gallery: List<GalleryZ>? = null,
        var mainImage: MainImageZ? = null
    )

    @Serializable
    data class LocationZ(
        val address: String,
        val buildingName: String,
        var position: PositionZ?=null
    )

    @Serializable
    data class MainImageZ(
        val tooltip: String? = null,
        val url: String
    )

    @Serializable
    data class SocialZ(val url: String, val image: String)

    @Serializable
    data class SubcategoryZ(val parentId: String, val subCatName: String, val subCatId: String)

    @Serializable
    data class PositionZ( var latitude: Float, var longitude: Float)

    @Serializable
    data class AttachmentZ(
        val fileName: String,
        val extension: String,
        val fileSize: String,
        val attachmentUrl: String
    )

    /**
     * A missing subcategory decodes as an empty list, but an explicit null in the JSON stays null.
     */
    @Serializable
    data class CategoryZ(
        val catName: String,
        val catColor: String,
        val catId: String,
        val subcategory: List<SubcategoryZ>? = ArrayList()
    )
}
