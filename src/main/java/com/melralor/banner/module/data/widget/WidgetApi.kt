/*
 * Describes the banner list request on the "banner/list" endpoint for the MooApi base. The DataZ,
 * BannerZ and CategoryZ classes give the serialized shape of the payload, read through the
 * contract serializer. BannerWidgetDataMapper turns a DataZ into BannerListData, whose serializer
 * is exposed as the entity. A canned JSON body with five banners backs the mock response.
 */
package com.melralor.banner.module.data.widget

import com.melralor.banner.module.data.BannerListData
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class WidgetApi : MooApi<BannerListData,WidgetApi.DataZ>() {

    override val endpoint: String
        get() = "banner/list"

    override val entity: KSerializer<BannerListData>
        get() = BannerListData.serializer()

    /**
     * The mapper is built once per WidgetApi instance, while the serializer getters are evaluated
     * again on each read.
     */
    override val mapper: Mapper<DataZ, BannerListData> = BannerWidgetDataMapper()

    override val contract: KSerializer<DataZ>
        get() = DataZ.serializer()

    /**
     * This holds the same JSON as mockResponse but is a separate mutable property, so reassigning
     * it leaves mockResponse unchanged.
     */
    var response: String =
        "{\"response\":{\"data\":{\"list\":[{\"url\":\"http://www.vendor.example/about-us/\",\"imageUrl\":\"https://previews.123rf.com/images/garagestock/garagestock1701/garagestock170138634/70761105-online-education-banner.jpg\",\"exposureTime\":5,\"urlMode\":\"EXTERNAL_BROWSER\",\"category\":{\"categoryId\":\"111\",\"categoryName\":\"Online Education\"}},{\"url\":\"http://www.vendor.example/explore/\",\"imageUrl\":\"https://images.template.net/wp-content/uploads/2017/02/08235627/Education-Banner.jpg\",\"exposureTime\":10,\"urlMode\":\"INTERNAL_BROWSER\",\"category\":{\"categoryId\":\"222\",\"categoryName\":\"Education Banner\"}},{\"url\":\"moox://announcements/show\",\"imageUrl\":\"https://www.university.example/images/admissions/features/students.jpg\",\"exposureTime\":3,\"urlMode\":\"NAVIGATION\",\"category\":{\"categoryId\":\"333\",\"categoryName\":\"Educational Banner\"}},{\"url\":\"http://www.vendor.example/experience/\",\"imageUrl\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSfIGKIGc1cuz-NLAtqjBWP_xWPbubRaiOMzWammq13-KWE5HOEVg\",\"exposureTime\":3,\"urlMode\":\"INTERNAL_BROWSER\",\"category\":{\"categoryId\":\"444\",\"categoryName\":\"Fees Banner\"}},{\"url\":\"http://www.vendor.example/extend/\",\"imageUrl\":\"https://d2gg9evh47fn9z.cloudfront.net/800px_COLOURBOX26669067.jpg\",\"exposureTime\":3,\"urlMode\":\"INTERNAL_BROWSER\",\"category\":{\"categoryId\":\"777\",\"categoryName\":\"Extend Banner\"}}]}}}"

    /**
     * In this body the banner list sits two levels deep, under "response" and then "data". None of
     * the five entries has msgLabel, so each one decodes with the "" default. Their exposureTime
     * values are 5, 10, 3, 3 and 3.
     */
    override val mockResponse: MockResponse =
        MockResponse(
            "{\"response\":{\"data\":{\"list\":[{\"url\":\"http://www.vendor.example/about-us/\",\"imageUrl\":\"https://previews.123rf.com/images/garagestock/garagestock1701/garagestock170138634/70761105-online-education-banner.jpg\",\"exposureTime\":5,\"urlMode\":\"EXTERNAL_BROWSER\",\"category\":{\"categoryId\":\"111\",\"categoryName\":\"Online Education\"}},{\"url\":\"http://www.vendor.example/explore/\",\"imageUrl\":\"https://images.template.net/wp-content/uploads/2017/02/08235627/Education-Banner.jpg\",\"exposureTime\":10,\"urlMode\":\"INTERNAL_BROWSER\",\"category\":{\"categoryId\":\"222\",\"categoryName\":\"Education Banner\"}},{\"url\":\"moox://announcements/show\",\"imageUrl\":\"https://www.university.example/images/admissions/features/students.jpg\",\"exposureTime\":3,\"urlMode\":\"NAVIGATION\",\"category\":{\"categoryId\":\"333\",\"categoryName\":\"Educational Banner\"}},{\"url\":\"http://www.vendor.example/experience/\",\"imageUrl\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSfIGKIGc1cuz-NLAtqjBWP_xWPbubRaiOMzWammq13-KWE5HOEVg\",\"exposureTime\":3,\"urlMode\":\"INTERNAL_BROWSER\",\"category\":{\"categoryId\":\"444\",\"categoryName\":\"Fees Banner\"}},{\"url\":\"http://www.vendor.example/extend/\",\"imageUrl\":\"https://d2gg9evh47fn9z.cloudfront.net/800px_COLOURBOX26669067.jpg\",\"exposureTime\":3,\"urlMode\":\"INTERNAL_BROWSER\",\"category\":{\"categoryId\":\"777\",\"categoryName\":\"Extend Banner\"}}]}}}"
        )

    /**
     * The list property has no default, so with kotlinx.serialization's default settings a payload
     * without a "list" key fails to decode.
     */
    @Serializable
    data class DataZ(var list: List<BannerZ>)

    /**
     * The url property is nullable but has no default, so by default its key must still be
     * present. The msgLabel and category properties fall back to "" and null when absent.
     */
    @Serializable
    data class BannerZ(
        var url: String?,
        var imageUrl: String,
        var msgLabel: String = "",
        var exposureTime: Int,
        var urlMode: String,
        var category: CategoryZ? = null
    )

    /**
     * Category ids are strings, such as "111" in the mock body, not numbers.
     */
    @Serializable
    data class CategoryZ(
        var categoryName: String,
        var categoryId: String
    )

    companion object {
        // Each call returns a new, empty, insertion-ordered map.
        fun setWidgetParams(): Map<String, Any> = LinkedHashMap()
    }
}
