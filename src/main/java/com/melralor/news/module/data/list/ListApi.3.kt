package com.melralor.news.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.news.module.data.NewsData
import kotlinx.serialization.Serializable

class ListApi : MooApi<NewsData, ListApi.NewsDataZ>() {

    /**
     * Properties without defaults must appear in the decoded input, or decoding fails.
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

    companion object {

        /**
         * Null arguments are left out rather than stored as null values; two nulls give an empty
         * map.
         */
        fun setListParams(sourceId: String?, newsToken: String?): Map<String, Any> {
            val params = mutableMapOf<String, Any>()

            if (sourceId != null) {
                params["sourceId"] = sourceId
            }
            if (newsToken != null) {
                // The map key is "newToken", not the parameter's name, so requests carry that
                // exact key.
                params["newToken"] = newsToken
            }

            return params
        }
    }
}
