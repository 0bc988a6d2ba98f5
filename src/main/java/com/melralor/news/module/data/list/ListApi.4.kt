package com.melralor.news.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.news.module.data.NewsData
import kotlinx.serialization.Serializable

class ListApi:MooApi<NewsData, ListApi.NewsDataZ>() {


    /**
     * headline, startTime, buildingName and location have no defaults, so decoding fails if any is
     * missing; absent optional fields become null.
     */
    @Serializable
    data class NewsDataZ(
        val buildingImage: MainImageZ? = null,
        val images: List<MainImageZ>? = null,
        val headline: String,
        val currentExternalPrice: List<MainImageZ>? = null,
        val currentExternalPrice2: List<MainImageZ>? = null,
        val currentExternalPrice3: List<MainImageZ>? = null,
        val imagesCount: Int? = null,
        val startTime:String,
        val buildingName: String,
        val location: LocationZ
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
    companion object{
        // Only non-null parameters are added to the query
        fun setListParams(sourceId: String?, newsToken: String?): MutableMap<String, Any> {
            // A new map on each call, left empty when both arguments are null.
            val query = mutableMapOf<String, Any>()
            if (sourceId != null) {
                query["sourceId"] = sourceId
            }
            if (newsToken != null) {
                // The key sent is "newToken", not the parameter name; renaming it changes the
                // request.
                query["newToken"] = newsToken
            }
            return query
        }
    }


}
