/*
 * Describes the announcements/list request for MooApi with the same serializers and mapper as the
 * subject variants. It adds a canned JSON payload wrapped in a MockResponse and a companion helper
 * that builds the query map from an optional sourceId.
 */
package com.melralor.announcement.module.data.widget

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.list.AnnouncementListDataMapper
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class WidgetApi : MooApi<AnnouncementListData, ListApi.DataZ>() {

    /**
     * Unlike the two subject APIs, this targets announcements/list, and the helper below never
     * adds a mooSubjectToken entry.
     */
    override val endpoint: String = "announcements/list"

    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()

    override val mapper: Mapper<ListApi.DataZ, AnnouncementListData> = AnnouncementListDataMapper()

    override val contract: KSerializer<ListApi.DataZ> = ListApi.DataZ.serializer()

    /**
     * Holds three announcements under response.data.announcementList. Each has empty gallery,
     * social and attachments arrays, null phone, email and location, and the same single category.
     * filterData's categoryList holds one entry whose name, id and colour match that category.
     * This payload is public, unlike the private one in SubjectWidgetApi.
     */
    val response =  "{\"response\":{\"data\":{\"announcementList\":[" +
                                "{\"description\":\"check\"," +
                                "\"id\":\"5f7bcf7bacd60326955496f5\"," +
                                "\"title\":\"ios\"," +
                                "\"publishedDate\":\"2020-11-06T01:59:03.000Z\"," +
                                "\"announcementUrl\":\"https://www.google.co.in\"," +
                                "\"descriptionWithHtml\":false,\"publishedBy\":\"\"," +
                                "\"phone\":null,\"email\":null," +
                                "\"mainImage\":{\"url\":\"https://images.example/announcement-uploads/ios-1601949563.jpg\",\"tooltip\":\"\"}," +
                                "\"gallery\":[],\"social\":[],\"attachments\":[],\"location\":null," +
                                "\"category\":{\"catName\":\"Hello\",\"catColor\":\"#800000\",\"catId\":\"Hel\",\"subcategory\":[]}}," +
                                "{\"description\":\"check data\",\"id\":\"5f7bcfbeacd60326955496f7\",\"title\":\"android\",\"publishedDate\":\"2020-10-11T02:00:06.000Z\",\"announcementUrl\":\"https://www.google.co.in\",\"descriptionWithHtml\":false,\"publishedBy\":\"\",\"phone\":null,\"email\":null," +
                                "\"mainImage\":{\"url\":\"https://images.example/announcement-uploads/android-1601949629.jpg\",\"tooltip\":\"\"}," +
                                "\"gallery\":[],\"social\":[],\"attachments\":[],\"location\":null," +
                                "\"category\":{\"catName\":\"Hello\",\"catColor\":\"#800000\",\"catId\":\"Hel\",\"subcategory\":[]}}," +
                                "{\"description\":\"klnknnknknnnklnklnklnknknknkn\",\"id\":\"5f7c2b16c7cde1734a7f2ed8\",\"title\":\"Negocios\"," +
                                "\"publishedDate\":\"2020-10-10T08:24:00.000Z\",\"announcementUrl\":\"https://university.example/es/institucional/servicio/servicios-de-consultoria-arte-arquitectura-y-diseno\",\"descriptionWithHtml\":false,\"publishedBy\":\"\"," +
                                "\"phone\":null,\"email\":null," +
                                "\"mainImage\":{\"url\":\"https://images.example/announcement-uploads/ios-1601949563.jpg\",\"tooltip\":\"\"}," +
                                "\"gallery\":[],\"social\":[],\"attachments\":[],\"location\":null," +
                                "\"category\":{\"catName\":\"Hello\",\"catColor\":\"#800000\",\"catId\":\"Hel\",\"subcategory\":[]}}" +
                                "],\"filterData\":{\"title\":\"Categor\u00eda\",\"categoryList\":[{\"colorCode\":\"#800000\",\"categoryName\":\"Hello\",\"categoryId\":\"Hel\"}]}}}}";

    /**
     * Reads response above; since initializers run top to bottom, placing this before response
     * would hand MockResponse an uninitialised string.
     */
    override val mockResponse: MockResponse = MockResponse(response)

    companion object {

        // sourceId defaults to null, and a null value leaves the map empty. So setWidgetParams()
        // returns {} while setWidgetParams("42") returns {sourceId=42}. A new map is created per
        // call, so callers can add entries without affecting other calls.
        fun setWidgetParams(sourceId: String? = null) : MutableMap<String, Any> {
            val queryMap = mutableMapOf<String, Any>()

            sourceId?.let {

                ("sourceId" to it).let {
                    // The lambda parameter named id is the whole key-value pair, not just the
                    // value; plusAssign inserts it as one map entry.
                    id -> queryMap += id
                }
            }

            return queryMap
        }

    }

}
