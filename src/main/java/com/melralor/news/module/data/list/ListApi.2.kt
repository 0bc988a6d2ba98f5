package com.melralor.news.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.news.module.data.NewsData
import kotlinx.serialization.Serializable

class ListApi : MooApi<NewsData, ListApi.NewsDataZ>() {

    companion object {
        // Builds the request parameters for the news list, skipping null values
        fun setListParams(
            sourceId: String?,
            newsToken: String?
        ): Map<String, Any> {
            // The map stays empty when both arguments are null.
            val params = mutableMapOf<String, Any>()
            sourceId?.let {
                params["sourceId"] = it
            }

            newsToken?.let {
                params["newToken"] = it
            }

            return params
        }
    }

    @Serializable
    data class NewsDataZ(val list: List<NewsListZ>)

    /**
     * A missing tooltip decodes as an empty string, but url is required.
     */
    @Serializable
    data class GalleryZ(val tooltip: String = "", val url: String)

    /**
     * Under default Json settings, properties without a default value must appear in the payload,
     * while nullable ones may arrive as null.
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
}
