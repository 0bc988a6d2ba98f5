/*
 * Describes the announcement list endpoint to the MooApi base: its relative path, the serializer
 * for the wire contract DataZ, the serializer for the app-side AnnouncementListData, and the
 * mapper that turns one into the other. The nested serializable classes mirror the JSON of each
 * announcement, including its category, media, attachments and location, plus a category filter
 * block. A fixed JSON string is exposed as the mock response. The companion builds the request
 * parameter map from an optional source id and token.
 */
package com.melralor.announcement.module.data.list

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

/**
 * The first type argument is the mapped entity and the second is the decoded contract, matching
 * the DataZ to AnnouncementListData direction of the mapper below.
 */
class ListApi : MooApi<AnnouncementListData, ListApi.DataZ>() {

    override val endpoint: String = "announcements/list"

    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()

    override val mapper: Mapper<DataZ, AnnouncementListData> = AnnouncementListDataMapper()

    override val contract: KSerializer<DataZ> = DataZ.serializer()

    /**
     * Canned payload of three announcements sharing one category, plus a filter block listing that
     * single category. The object under response.data holds exactly the announcementList and
     * filterData keys that DataZ reads. Every announcement supplies each key AnnouncementListZ
     * declares, with phone, email and location set to null.
     */
    val response = "{\"response\":{\"data\":{\"announcementList\":[" +
            "{\"description\":\"check\",\"id\":\"5f7bcf7bacd60326955496f5\",\"title\":\"ios\"," +
            "\"publishedDate\":\"2020-11-06T01:59:03.000Z\"," +
            "\"announcementUrl\":\"https://www.google.co.in\",\"descriptionWithHtml\":false," +
            "\"publishedBy\":\"\",\"phone\":null,\"email\":null," +
            "\"mainImage\":{\"url\":\"https://media.example/announcement-uploads/ios-1601949563.jpg\",\"tooltip\":\"\"}," +
            "\"gallery\":[],\"social\":[],\"attachments\":[],\"location\":null," +
            "\"category\":{\"catName\":\"Hello\",\"catColor\":\"#800000\",\"catId\":\"Hel\",\"subcategory\":[]}}," +
            "{\"description\":\"check data\",\"id\":\"5f7bcfbeacd60326955496f7\",\"title\":\"android\"," +
            "\"publishedDate\":\"2020-10-11T02:00:06.000Z\"," +
            "\"announcementUrl\":\"https://www.google.co.in\",\"descriptionWithHtml\":false," +
            "\"publishedBy\":\"\",\"phone\":null,\"email\":null," +
            "\"mainImage\":{\"url\":\"https://media.example/announcement-uploads/android-1601949629.jpg\",\"tooltip\":\"\"}," +
            "\"gallery\":[],\"social\":[],\"attachments\":[],\"location\":null," +
            "\"category\":{\"catName\":\"Hello\",\"catColor\":\"#800000\",\"catId\":\"Hel\",\"subcategory\":[]}}," +
            "{\"description\":\"klnknnknknnnklnklnklnknknknkn\",\"id\":\"5f7c2b16c7cde1734a7f2ed8\",\"title\":\"Negocios\"," +
            "\"publishedDate\":\"2020-10-10T08:24:00.000Z\"," +
            "\"announcementUrl\":\"https://www.university.example/es/institucional/servicio/servicios-de-consultoria-arte-arquitectura-y-diseno\"," +
            "\"descriptionWithHtml\":false," +
            "\"publishedBy\":\"\",\"phone\":null,\"email\":null," +
            "\"mainImage\":{\"url\":\"https://media.example/announcement-uploads/ios-1601949563.jpg\",\"tooltip\":\"\"}," +
            "\"gallery\":[],\"social\":[],\"attachments\":[],\"location\":null," +
            "\"category\":{\"catName\":\"Hello\",\"catColor\":\"#800000\",\"catId\":\"Hel\",\"subcategory\":[]}}" +
            "]," +
            "\"filterData\":{\"title\":\"Categoría\",\"categoryList\":[" +
            "{\"colorCode\":\"#800000\",\"categoryName\":\"Hello\",\"categoryId\":\"Hel\"}" +
            "]}}}}"

    override val mockResponse = MockResponse(response)

    @kotlinx.serialization.Serializable
    data class DataZ(var announcementList: List<AnnouncementListZ>?, val filterData: FilterDataZ? = null)

    /**
     * colorCode is nullable but has no default, so each filter item must carry the key, even if
     * its value is null.
     */
    @kotlinx.serialization.Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String?
    )

    @kotlinx.serialization.Serializable
    class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )

    @kotlinx.serialization.Serializable
    data class AnnouncementListZ(
        var publishedBy: String? = "",
        var announcementUrl: String? = "",
        var description: String,
        var id: String,
        var attachments: List<AttachmentZ>? = arrayListOf(),
        var publishedDate: String?,
        var phone: String? = "",
        var email: String? = "",
        var category: CategoryZ? = null,
        var title: String,
        var descriptionWithHtml: Boolean,
        var location: LocationZ? = null,
        var social: List<SocialZ>? = null,
        var gallery: List<GalleryZ>? = null,
        var mainImage: MainImageZ? = null
    )

    @kotlinx.serialization.Serializable
    data class MainImageZ(
        var tooltip: String = "",
        var url: String
    )

    @kotlinx.serialization.Serializable
    data class AttachmentZ(
        var fileName: String,
        var extension: String,
        var attachmentUrl: String,
        var fileSize: String
    )

    /**
     * subcategory has no default, so the key is required even though null is allowed. The mock
     * sends an empty list.
     */
    @kotlinx.serialization.Serializable
    data class CategoryZ(
        var catId: String,
        var catName: String,
        var catColor: String,
        var subcategory: List<SubcategoryZ>?
    )

    @kotlinx.serialization.Serializable
    data class SubcategoryZ(
        var subCatName: String,
        var subCatId: String,
        var parentId: String
    )

    @kotlinx.serialization.Serializable
    data class LocationZ(
        var buildingName: String,
        var address: String,
        var position: PositionZ? = null
    )

    /**
     * Only url is required. A missing tooltip becomes "" and an explicit null is kept.
     */
    @kotlinx.serialization.Serializable
    data class GalleryZ(var tooltip: String? = "", var url: String)

    /**
     * JSON numbers here decode into 32-bit Float, so coordinates carry single precision.
     */
    @kotlinx.serialization.Serializable
    data class PositionZ(
        var latitude: Float,
        var longitude: Float
    )

    @kotlinx.serialization.Serializable
    data class SocialZ(
        var image: String,
        var url: String
    )

    @kotlinx.serialization.Serializable
    data class IosZ(var scheme: String)

    @kotlinx.serialization.Serializable
    data class AndroidZ(var scheme: String)

    companion object {
        // Adds only the non-null arguments. For example, setListParams("abc", null) yields
        // {sourceId=abc}, and two nulls yield an empty map. The map is built mutable but returned
        // under the read-only Map type.
        fun setListParams(sourceId: String?, annToken: String?): Map<String, Any> {
            val data: MutableMap<String, Any> = mutableMapOf()
            sourceId?.let { data["sourceId"] = it }
            annToken?.let { data["annToken"] = it }
            return data
        }
    }
}
