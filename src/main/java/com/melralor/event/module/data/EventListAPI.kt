/*
 * Declares the events list call for a MooApi base class by supplying a relative endpoint, a
 * serializer for the wire model DataZ and one for Data, a mapper typed from DataZ to Data, and a
 * canned JSON reply. The nested Z classes mirror the JSON tree: DataZ holds a list of EventListZ
 * items, and each item holds optional category, location, main image, gallery, social and
 * attachment objects. DataZ can also carry optional filter data. The companion builds the request
 * parameter map, adding an event token only when one is given.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The base receives Data as its first type argument and DataZ as its second. Every member below
 * overrides something the base declares, except the nested models, the companion and
 * sampleResponse.
 */
class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {

    /**
     * This path is relative. The shown code does not join it to any host.
     */
    override val endpoint: String = "events/list"

    override val entity: KSerializer<Data> = Data.serializer()

    /**
     * The wire serializer. Its type is inferred as KSerializer<DataZ> and pairs with the mapper's
     * input type.
     */
    override val contract = DataZ.serializer()

    /**
     * Each EventListAPI instance holds a fresh mapper. Its type parameters read DataZ as the
     * source and Data as the target.
     */
    override val mapper: Mapper<DataZ, Data> = EventListDataMapper()

    /**
     * Root of the wire payload. eventList has no default, so a reply without that key fails to
     * decode. filterData may be absent or null; the sample sends null. The SerialName equals the
     * property name, so the JSON key is unchanged.
     */
    @Serializable
    data class DataZ(
        var eventList: List<EventListZ>,
        @SerialName("filterData")
        val filterData: FilterDataZ? = null
    )

    /**
     * One event. id, startDate, endDate, title and descriptionWithHtml have no defaults and must
     * appear in every item. The dates stay strings; the sample uses ISO-8601 UTC text such as
     * 2020-10-09T22:00:00.000Z. attachments defaults to an empty list and is not nullable, unlike
     * social and gallery, which default to null.
     */
    @Serializable
    data class EventListZ(
        var description: String? = null,
        var id: String,
        var startDate: String,
        var endDate: String,
        var publishedDate: String? = null,
        var phone: String? = null,
        var email: String? = null,
        var category: EventListAPI.CategoryZ? = null,
        var title: String,
        var allowSubscription: Boolean? = null,
        var isSlotAvailable: Boolean? = null,
        var isRegistered: Boolean? = null,
        var descriptionWithHtml: Boolean,
        var eventUrl: String? = null,
        var publishedBy: String? = null,
        var brodcastUrl: String? = null,
        var location: EventListAPI.LocationZ? = null,
        var social: MutableList<EventListAPI.SocialZ>? = null,
        var gallery: MutableList<EventListAPI.GalleryZ>? = null,
        var attachments: MutableList<EventListAPI.AttachmentsZ> = mutableListOf(),
        var mainImage: EventListAPI.MainImageZ? = null
    )

    /**
     * All three cat fields are nullable but have no default, so each key must be present, though
     * its value may be null. subCategory may be omitted and then becomes an empty list.
     */
    @Serializable
    data class CategoryZ(
        var catId: String?,
        var catName: String?,
        var catColor: String?,
        var subCategory: List<SubcategoryZ>? = ArrayList()
    )

    /**
     * url is required. tooltip may be omitted.
     */
    @Serializable
    data class MainImageZ(
        var tooltip: String? = null,
        var url: String
    )

    /**
     * fileName, extension and attachmentUrl are required. fileSize is an optional string, not a
     * number.
     */
    @Serializable
    data class AttachmentsZ(
        var fileName: String,
        var extension: String,
        var attachmentUrl: String,
        var fileSize: String? = null
    )

    /**
     * Same shape as MainImageZ: url is required and tooltip is optional.
     */
    @Serializable
    data class GalleryZ(
        var tooltip: String? = null,
        var url: String
    )

    /**
     * A single required scheme string.
     */
    @Serializable
    data class IosZ(
        var scheme: String,
    )

    /**
     * Every field is optional, so an empty JSON object decodes to a location with all fields null.
     */
    @Serializable
    data class LocationZ(
        var buildingName: String? = null,
        var address: String? = null,
        var position: PositionZ? = null
    )

    /**
     * Both image and url are required.
     */
    @Serializable
    data class SocialZ(
        var image: String,
        var url: String
    )

    /**
     * All three fields are required strings.
     */
    @Serializable
    data class SubcategoryZ(
        var subCatName: String,
        var subCatId: String,
        var parentId: String
    )

    /**
     * Unlike the event models, these fields are read-only vals. colorCode may be omitted.
     */
    @Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String? = null
    )

    /**
     * This is a plain class, not a data class, so it has no generated equals, hashCode, copy or
     * readable toString. Both title and categoryList are required.
     */
    @Serializable
    class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )

    /**
     * Single-precision coordinates, both required. JSON numbers are narrowed to Float when
     * decoded.
     */
    @Serializable
    data class PositionZ(
        var latitude: Float,
        var longitude: Float
    )

    /**
     * A single required scheme string.
     */
    @Serializable
    data class AndroidZ(var scheme: String)

    companion object {
        // Returns "eventToken" mapped to the token when a token is given, otherwise an empty map.
        // For example, "abc" yields {eventToken=abc} and null yields {}.
        fun setEventListParams(
            eventToken: String?
        ): Map<String, Any> {
            // apply returns the map it was called on, so the mutable map is what gets returned,
            // typed as a read-only Map.
            return mutableMapOf<String, Any>().apply {
                // Values are typed Any, which is non-null, so a null token is skipped rather than
                // stored.
                eventToken?.let { put("eventToken", it) }
            }
        }
    }

    // Canned event list payload served as the mock response
    val sampleResponse = "{\"response\":{\"data\":{\"eventList\":[" +
        "{\"descriptionWithHtml\":true,\"isRegistered\":true,\"allowSubscription\":false,\"isSlotAvailable\":true,\"description\":\"<p>Luis Ortega, egresado de Medios Digitales | Conversación en vivo a través de IG Live</p>\\n<p>La entrada <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example/evento/somoscomunidad-luis-ortega/\\\">#SomosComunidad | Luis Ortega</a> se publicó primero en <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example\\\">CAMPUS</a>.</p>\\n\",\"id\":\"1\",\"startDate\":\"2020-10-09T22:00:00.000Z\",\"endDate\":\"2020-10-13T22:00:00.000Z\",\"publishedDate\":\"2020-10-13T22:00:00.000Z\",\"phone\":null,\"email\":null,\"title\":\"#SomosComunidad | Luis Ortega\",\"eventUrl\":\"https://www.campus.example/evento/somoscomunidad-luis-ortega/\",\"publishedBy\":\"\",\"brodcastUrl\":\"\",\"attachments\":[],\"mainImage\":{\"url\":\"\",\"tooltip\":\"\"},\"category\":{\"catId\":\"1\",\"catName\":\"Eventos\",\"catColor\":\"#800000\",\"subCategory\":[]},\"location\":null,\"social\":[],\"gallery\":[]}," +
        "{\"descriptionWithHtml\":true,\"isRegistered\":true,\"allowSubscription\":false,\"isSlotAvailable\":true,\"description\":\"<p>Ana Torres | IG Live</p>\\n<p>La entrada <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example/evento/cocina-compartida-tomates-rellenos/\\\">Cocina compartida | Tomates rellenos</a> se publicó primero en <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example\\\">CAMPUS</a>.</p>\\n\",\"id\":\"2\",\"startDate\":\"2020-10-14T18:30:00.000Z\",\"endDate\":\"2020-10-14T18:30:00.000Z\",\"publishedDate\":\"2020-10-14T18:30:00.000Z\",\"phone\":null,\"email\":null,\"title\":\"Cocina compartida | Tomates rellenos\",\"eventUrl\":\"https://www.campus.example/evento/cocina-compartida-tomates-rellenos/\",\"publishedBy\":\"\",\"brodcastUrl\":\"\",\"attachments\":[],\"mainImage\":{\"url\":\"\",\"tooltip\":\"\"},\"category\":{\"catId\":\"1\",\"catName\":\"Eventos\",\"catColor\":\"#800000\",\"subCategory\":[]},\"location\":null,\"social\":[],\"gallery\":[]}," +
        "{\"descriptionWithHtml\":true,\"isRegistered\":true,\"allowSubscription\":false,\"isSlotAvailable\":true,\"description\":\"<p>Lectura: Transgrediendo la mirada. Confluencias entre moda, género y arte | Zoom | Registro en comunidad@campus.example\u00a0\u00a0</p>\\n<p>La entrada <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example/evento/14a-sesion-a-libro-abierto-expresion-de-genero/\\\">14a Sesión A libro abierto | Expresión de género</a> se publicó primero en <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example\\\">CAMPUS</a>.</p>\\n\",\"id\":\"3\",\"startDate\":\"2019-10-15T01:00:00.000Z\",\"endDate\":\"2019-10-15T01:00:00.000Z\",\"publishedDate\":\"2020-10-15T01:00:00.000Z\",\"phone\":null,\"email\":null,\"title\":\"14a Sesión A libro abierto | Expresión de género\",\"eventUrl\":\"https://www.campus.example/evento/14a-sesion-a-libro-abierto-expresion-de-genero/\",\"publishedBy\":\"\",\"brodcastUrl\":\"\",\"attachments\":[],\"mainImage\":{\"url\":\"\",\"tooltip\":\"\"},\"category\":{\"catId\":\"1\",\"catName\":\"Eventos\",\"catColor\":\"#800000\",\"subCategory\":[]},\"location\":null,\"social\":[],\"gallery\":[]}," +
        "{\"descriptionWithHtml\":true,\"isRegistered\":true,\"allowSubscription\":false,\"isSlotAvailable\":true,\"description\":\"<p>Jorge Salinas | Ciclo de Conferencias de la Maestría en Vivienda |</p>\\n<p>La entrada <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example/evento/jorge-salinas-de-nrt/\\\">Jorge Salinas de NRT</a> se publicó primero en <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example\\\">CAMPUS</a>.</p>\\n\",\"id\":\"4\",\"startDate\":\"2020-10-07T01:00:00.000Z\",\"endDate\":\"2020-10-08T01:00:00.000Z\",\"publishedDate\":\"2020-10-16T01:00:00.000Z\",\"phone\":null,\"email\":null,\"title\":\"Jorge Salinas de NRT\",\"eventUrl\":\"https://www.campus.example/evento/jorge-salinas-de-nrt/\",\"publishedBy\":\"\",\"brodcastUrl\":\"\",\"attachments\":[],\"mainImage\":{\"url\":\"\",\"tooltip\":\"\"},\"category\":{\"catId\":\"1\",\"catName\":\"Eventos\",\"catColor\":\"#800000\",\"subCategory\":[]},\"location\":null,\"social\":[],\"gallery\":[]}," +
        "{\"descriptionWithHtml\":true,\"isRegistered\":true,\"allowSubscription\":false,\"isSlotAvailable\":true,\"description\":\"<p>Sesión de juego: Aliados: hombres sin moldes https://issuu.com/usuarioejemplo/docs/instructivo_deck Zoom | Registro en comunidad@campus.example\u00a0\u00a0</p>\\n<p>La entrada <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example/evento/15a-sesion-a-libro-abierto-aliados-hombres-sin-moldes/\\\">15a Sesión A libro abierto | Aliados: hombres sin moldes</a> se publicó primero en <a rel=\\\"nofollow\\\" href=\\\"https://www.campus.example\\\">CAMPUS</a>.</p>\\n\",\"id\":\"5\",\"startDate\":\"2020-09-30T01:00:00.000Z\",\"endDate\":\"2020-10-04T01:00:00.000Z\",\"publishedDate\":\"2020-10-17T01:00:00.000Z\",\"phone\":null,\"email\":null,\"title\":\"15a Sesión A libro abierto | Aliados: hombres sin moldes\",\"eventUrl\":\"https://www.campus.example/evento/15a-sesion-a-libro-abierto-aliados-hombres-sin-moldes/\",\"publishedBy\":\"\",\"brodcastUrl\":\"\",\"attachments\":[],\"mainImage\":{\"url\":\"\",\"tooltip\":\"\"},\"category\":{\"catId\":\"1\",\"catName\":\"Eventos\",\"catColor\":\"#800000\",\"subCategory\":[]},\"location\":null,\"social\":[],\"gallery\":[]}" +
        "],\"filterData\":null}}}"

    /**
     * Builds a new MockResponse from sampleResponse on every read. Because this is a getter, it
     * reads sampleResponse at access time, after construction, so the order of the two
     * declarations does not matter. The sample nests five events under the response and data keys,
     * with filterData set to null.
     */
    override val mockResponse: MockResponse
        get() = MockResponse(sampleResponse)
}
