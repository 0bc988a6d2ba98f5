/*
 * Configures a MooApi subclass for the service list. It names the endpoint and pairs a serializer
 * for the wire shape DataZ with one for the domain type MyServiceListData. It plugs in
 * MyServicesListDataMapper to go between the two. The nested Z classes mirror the JSON nesting: a
 * list of category groups, each holding a list of entries, plus a filter block that lists the
 * categories by id. A canned JSON body in `response` backs mockResponse, and the companion builds
 * the optional request parameter map and holds a second, smaller canned body; nothing here calls
 * the network or the mapper itself.
 */
package com.melralor.myservices.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.myservices.module.data.MyServiceListData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The two type arguments are the domain result and the wire contract, in that order, matching the
 * types of entity (MyServiceListData) and contract (DataZ) below.
 */
class ListApi : MooApi<MyServiceListData, ListApi.DataZ>() {

    val asd =
        "<HTML><HEAD><TITLE>Your Title Here</TITLE></HEAD><BODY BGCOLOR=\"FFFFFF\"><CENTER><IMG SRC=\"https://helpx.adobe.com/content/dam/help/en/stock/how-to/visual-reverse-image-search/jcr_content/main-pars/image/visual-reverse-image-search-v2_intro.jpg\" ALIGN=\"BOTTOM\"> </CENTER><HR><a href=\"https://www.vendor.example\">Link Name</a>is a link to another nifty site<H1>This is a Header</H1><H2>This is a Medium Header</H2>Send me mail at <a href=\"mailto:support@yourcompany.com\">support@yourcompany.com</a>.<P> This is a new paragraph!<P> <B>This is a new paragraph!</B><BR> <B><I>This is a new sentence without a paragraph break, in bold italics.</I></B><HR></BODY></HTML>"

    /**
     * Canned body read by mockResponse. It is a var, so assigning a new string changes what later
     * reads of mockResponse return. Its outer "response" and "data" objects wrap the
     * serviceList/filterData pair that DataZ declares, holding three groups whose categoryIds
     * match the three entries of filterData.categoryList. Two groups share the name "Servicios"
     * but differ by id. No entry has bgImageUrl or serviceHtml, so decoding them relies on the
     * null defaults in SubListZ.
     */
    var response = "{\"response\":{\"data\":{\"serviceList\":[{\"list\":[{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/circular-de-reincripciones-1608152165.png\",\"createdDate\":\"2020-12-18T02:55:48.000Z\",\"endDate\":\"2021-02-15T02:56:48.000Z\",\"description\":\"Circular de reincripciones\",\"position\":1,\"serviceTitle\":\"Circular de reincripciones\",\"serviceUrl\":\"https://appstorage-ventanilla-virtual.campus.example/circulares/09.jpg\",\"startDate\":\"2020-12-18T02:55:48.000Z\",\"serviceName\":\"Circular de reincripciones\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/actividades-de-tu-campus-1610379269.png\",\"createdDate\":\"2021-01-10T18:12:25.000Z\",\"endDate\":\"2023-01-02T18:13:25.000Z\",\"description\":\"Actividades de tu Campus\",\"position\":2,\"serviceTitle\":\"Actividades de tu Campus\",\"serviceUrl\":\"https://www.facebook.com/pg/CampusExample/events/?ref=page_internal\",\"startDate\":\"2021-01-10T18:12:25.000Z\",\"serviceName\":\"Actividades de tu Campus\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/empresa-servicio-social-1615315110.png\",\"createdDate\":\"2020-12-19T05:56:21.000Z\",\"endDate\":\"2021-04-14T13:57:21.000Z\",\"description\":\"Empresa servicio social\",\"position\":3,\"serviceTitle\":\"Empresa servicio social\",\"serviceUrl\":\"https://www.campus.example/servicio-social/\",\"startDate\":\"2020-12-19T05:56:21.000Z\",\"serviceName\":\"Empresa servicio social\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/reglamento-1608152217.png\",\"createdDate\":\"2020-12-17T11:56:46.000Z\",\"endDate\":\"2020-12-20T11:57:46.000Z\",\"description\":\"Reglamento\",\"position\":4,\"serviceTitle\":\"Reglamento\",\"serviceUrl\":\"https://issuu.com/search?q=reglamento%20alumnos\",\"startDate\":\"2020-12-17T11:56:46.000Z\",\"serviceName\":\"Reglamento\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/portal-universidad-1610380090.png\",\"createdDate\":\"2021-01-10T06:18:50.000Z\",\"endDate\":\"2021-10-02T06:19:50.000Z\",\"description\":\"Portal Universidad\",\"position\":5,\"serviceTitle\":\"Portal Universidad\",\"serviceUrl\":\"https://www.campus.example\",\"startDate\":\"2021-01-10T06:18:50.000Z\",\"serviceName\":\"Portal Universidad\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/descuentos-empresariales-1610380062.png\",\"createdDate\":\"2021-01-09T21:14:51.000Z\",\"endDate\":\"2022-06-02T00:15:51.000Z\",\"description\":\"Descuentos Empresariales\",\"position\":6,\"serviceTitle\":\"Descuentos Empresariales\",\"serviceUrl\":\"https://www.campus.example/descuentos-empresariales/\",\"startDate\":\"2021-01-09T21:14:51.000Z\",\"serviceName\":\"Descuentos Empresariales\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/bolsa-de-trabajo-1610380136.png\",\"createdDate\":\"2021-01-10T03:19:36.000Z\",\"endDate\":\"2021-08-02T05:20:36.000Z\",\"description\":\"Bolsa De Trabajo\",\"position\":7,\"serviceTitle\":\"Bolsa De Trabajo\",\"serviceUrl\":\"http://vinculacionlaboral.campus.example\",\"startDate\":\"2021-01-10T03:19:36.000Z\",\"serviceName\":\"Bolsa De Trabajo\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/contactanos-1610380182.png\",\"createdDate\":\"2021-01-10T00:21:48.000Z\",\"endDate\":\"2022-01-03T00:22:48.000Z\",\"description\":\"Contáctanos\",\"position\":8,\"serviceTitle\":\"Contáctanos\",\"serviceUrl\":\"https://www.campus.example/contactanos/\",\"startDate\":\"2021-01-10T00:21:48.000Z\",\"serviceName\":\"Contáctanos\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/reinscripciones-en-linea-1610379968.png\",\"createdDate\":\"2021-01-10T00:24:26.000Z\",\"endDate\":\"2022-03-02T00:25:26.000Z\",\"description\":\"Reinscripciones En Línea\",\"position\":9,\"serviceTitle\":\"Reinscripciones En Línea\",\"serviceUrl\":\"https://utils.vendor.example/campus/index.php?1=7mQNYB2IUxe75aIenKExWQ==&2=vPyk0iQ8NDw=&3=HaKIPblWoseSZuw8eLxb7Cqx+zqoyz+QqgYIE0uxhis=&4=Y8V3u8S0lPk=&5=Xuwtmb3FBC8=&6=prsNffWT9Cc=&7=/hEBNROOvVJkOY50eDUBrQ==&8=HaKIPblWoseSZuw8eLxb7Cqx+zqoyz+QqgYIE0uxhis=&url_post=https://portalserviciostest.campus.example/IE_UNT_REINSCIPCIONES/Default.aspx\",\"startDate\":\"2021-01-10T00:24:26.000Z\",\"serviceName\":\"Reinscripciones En Línea\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/ventanilla-virtual-1610309766.png\",\"createdDate\":\"2021-01-10T18:25:54.000Z\",\"endDate\":\"2021-10-02T16:26:54.000Z\",\"description\":\"Ventanilla Virtual\",\"position\":10,\"serviceTitle\":\"Ventanilla en Línea\",\"serviceUrl\":\"https://qa-ventanilla-enlinea.campus.example/user/profile\",\"startDate\":\"2021-01-10T18:25:54.000Z\",\"serviceName\":\"Ventanilla en Línea\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/blackboard-1611091629.png\",\"createdDate\":\"2021-01-10T06:27:07.000Z\",\"endDate\":\"2021-09-05T07:28:07.000Z\",\"description\":\"Blackboard\",\"position\":11,\"serviceTitle\":\"Blackboard\",\"serviceUrl\":\"https://lms-stage.campus.example//auth-saml/saml/login?apId=_560_1&redirectUrl=https://lms-stage.campus.example/webapps/portal/execute/defaultTab\",\"startDate\":\"2021-01-10T06:27:07.000Z\",\"serviceName\":\"Blackboard\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/horario-proximo-ciclo-1610379818.png\",\"createdDate\":\"2021-01-10T15:29:35.000Z\",\"endDate\":\"2022-03-02T15:30:35.000Z\",\"description\":\"Horario Proximo Ciclo\",\"position\":12,\"serviceTitle\":\"Horario Proximo Ciclo\",\"serviceUrl\":\"https://qa-ventanilla-enlinea.campus.example/school-services/next-schedule\",\"startDate\":\"2021-01-10T15:29:35.000Z\",\"serviceName\":\"Horario Proximo Ciclo\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/noticias-1611091487.png\",\"createdDate\":\"2021-01-19T21:24:33.000Z\",\"endDate\":\"2021-07-04T22:25:33.000Z\",\"description\":\"Noticias\",\"position\":13,\"serviceTitle\":\"Noticias\",\"serviceUrl\":\"http://blogs.campus.example.\",\"startDate\":\"2021-01-19T21:24:33.000Z\",\"serviceName\":\"Noticias\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/calculadora-de-colegiaturas-1612548615.png\",\"createdDate\":\"2021-02-06T06:08:04.000Z\",\"endDate\":\"2021-05-19T09:41:40.929Z\",\"description\":\"Calculadora De Colegiaturas\",\"position\":14,\"serviceTitle\":\"Calculadora De Colegiaturas\",\"serviceUrl\":\"https://qa-ventanilla-enlinea.campus.example/financial-info/tuition-calculator\",\"startDate\":\"2021-02-06T06:08:04.000Z\",\"serviceName\":\"Calculadora De Colegiaturas\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/busqueda-integrada-campus-1617036203.png\",\"createdDate\":\"2021-03-29T16:42:57.000Z\",\"endDate\":\"2021-05-19T09:41:40.929Z\",\"description\":\"(PRIMO)\",\"position\":15,\"serviceTitle\":\"Búsqueda integrada Campus\",\"serviceUrl\":\"https://library.campus.example/primo-explore/search?vid=CAMPUS_SAML\",\"startDate\":\"2021-03-29T16:42:57.000Z\",\"serviceName\":\"Búsqueda integrada Campus\"}],\"name\":\"Servicios\",\"categoryId\":\"5fbc0cf8c819e663b61fce21\"},{\"list\":[{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/descargar-lector-1611094020.png\",\"createdDate\":\"2021-01-20T10:05:58.000Z\",\"endDate\":\"2021-05-19T09:41:40.929Z\",\"description\":\"Ahora podrás descargar los libros de la Biblioteca Virtual y llevarlos en tu smartphone o tablet.\",\"position\":16,\"serviceTitle\":\"Descargar lector\",\"serviceUrl\":\"https://play.google.com/store/apps/details?id=com.texidium.ereader\",\"startDate\":\"2021-01-20T10:05:58.000Z\",\"serviceName\":\"Descargar lector\"},{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn.vendor.example/services-uploads/biblioteca-virtual-kivuto-1617035907.png\",\"createdDate\":\"2021-03-29T22:37:32.000Z\",\"endDate\":\"2021-05-19T09:41:40.929Z\",\"description\":\"Biblioteca Virtual\",\"position\":17,\"serviceTitle\":\"Biblioteca Virtual\",\"serviceUrl\":\"https://e5.onthehub.com/WebStore/Welcome.aspx?ws=dc0cc479-0bf2-e611-9426-b8ca3a5db7a1\",\"startDate\":\"2021-03-29T22:37:32.000Z\",\"serviceName\":\"Biblioteca Virtual\"}],\"name\":\"Biblioteca\",\"categoryId\":\"606205b94a460c75004eef8e\"},{\"list\":[{\"urlMode\":\"EXTERNAL_BROWSER\",\"imageUrl\":\"https://cdn-staging.campus.example/services-uploads/calendario-escolar-1617222692.png\",\"createdDate\":\"2020-12-18T12:21:25.000Z\",\"endDate\":\"2021-01-25T12:22:25.000Z\",\"description\":\"Calendario escolar\",\"position\":18,\"serviceTitle\":\"Calendario escolar\",\"serviceUrl\":\"https://www.campus.example/folleto/calendario-escolar.pdf\",\"startDate\":\"2020-12-18T12:21:25.000Z\",\"serviceName\":\"Calendario escolar\"}],\"name\":\"Servicios\",\"categoryId\":\"606212c2792fb82679399c47\"}],\"filterData\":{\"title\":\"Category\",\"categoryList\":[{\"colorCode\":\"\",\"categoryName\":\"Servicios\",\"categoryId\":\"5fbc0cf8c819e663b61fce21\"},{\"colorCode\":\"\",\"categoryName\":\"Biblioteca\",\"categoryId\":\"606205b94a460c75004eef8e\"},{\"colorCode\":\"\",\"categoryName\":\"Servicios\",\"categoryId\":\"606212c2792fb82679399c47\"}]}}}}"

    override val endpoint: String = "myservices/list"
    /**
     * Serializer for the domain type, the first type argument of MooApi; the wire shape has its
     * own serializer in contract.
     */
    override val entity: KSerializer<MyServiceListData> = MyServiceListData.serializer()
    /**
     * Custom getter, so a fresh MockResponse is built from the current value of response on each
     * access rather than once when the object is constructed.
     */
    override val mockResponse: MockResponse
        get() = MockResponse(response)
    /**
     * Typed from DataZ to MyServiceListData, so it is what turns the decoded Z tree into the
     * domain type. The property has a backing field, so one mapper instance is created per ListApi
     * instance, at construction.
     */
    override val mapper: Mapper<DataZ, MyServiceListData> = MyServicesListDataMapper()
    /**
     * Serializer for the wire shape. Its root is DataZ, the object holding serviceList and
     * filterData, not the outer response/data wrapper seen in both canned bodies.
     */
    override val contract: KSerializer<DataZ> = DataZ.serializer()

    /**
     * Members here are reachable without a ListApi instance, for example
     * ListApi.setListParams(id).
     */
    companion object {
        // Builds a fresh map on each call and adds the "sourceId" key only when the argument is
        // non-null. setListParams("abc") gives {sourceId=abc}, while setListParams(null) gives an
        // empty map. Because the result is a MutableMap, a caller may add further entries to it.
        fun setListParams(sourceId: String?): MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            // `also` hands the non-null value to put, and the safe call skips it on null, which
            // keeps null out of a map whose value type Any is non-nullable.
            sourceId?.also { put("sourceId", it) }
        }

        // Smaller canned body with the same wrapper as response but only one group of four
        // entries. The second entry has null imageUrl, description and serviceUrl and carries an
        // inline serviceHtml string instead, so it exercises the nullable and defaulted fields of
        // SubListZ. Entries three and four leave out bgImageUrl and serviceHtml entirely. Quotes
        // inside serviceHtml appear as \\\" because the HTML sits inside a JSON string that itself
        // sits inside a Kotlin string.
        val responseSingle = "{\n" +
                "  \"response\": {\n" +
                "    \"data\": {\n" +
                "      \"serviceList\": [\n" +
                "        {\n" +
                "          \"list\": [\n" +
                "            {\n" +
                "              \"imageUrl\": \"https://cdn-staging.vendor.example/benefit_t1_uploads/beneficio-test-1-2-1620251370.png\",\n" +
                "              \"bgImageUrl\": \"https://cdn-staging.vendor.example/benefit_t1_uploads/beneficio-test-1-1620251370.png\",\n" +
                "              \"urlMode\": \"INTERNAL_BROWSER\",\n" +
                "              \"createdDate\": \"2020-10-09T10:49:21.000Z\",\n" +
                "              \"endDate\": \"2020-10-11T10:50:21.000Z\",\n" +
                "              \"description\": \"fhvkj\",\n" +
                "              \"position\": 1,\n" +
                "              \"serviceUrl\": \"https://www.google.com\",\n" +
                "              \"serviceTitle\": \"test data3\",\n" +
                "              \"startDate\": \"2020-10-10T10:49:21.000Z\",\n" +
                "              \"serviceName\": \"tester\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"imageUrl\": null,\n" +
                "              \"bgImageUrl\": \"https://cdn-staging.vendor.example/benefit_t1_uploads/beneficio-test-1-1620251370.png\",\n" +
                "              \"urlMode\": \"INTERNAL_BROWSER\",\n" +
                "              \"createdDate\": \"2020-10-09T10:14:40.000Z\",\n" +
                "              \"endDate\": \"2020-10-04T10:15:40.000Z\",\n" +
                "              \"description\": null,\n" +
                "              \"position\": 2,\n" +
                "              \"serviceUrl\": null,\n" +
                "              \"serviceHtml\": \"<HTML><HEAD><TITLE>Your Title Here</TITLE></HEAD><BODY BGCOLOR=\\\"FFFFFF\\\"><CENTER><IMG SRC=\\\"https://helpx.adobe.com/content/dam/help/en/stock/how-to/visual-reverse-image-search/jcr_content/main-pars/image/visual-reverse-image-search-v2_intro.jpg\\\" ALIGN=\\\"BOTTOM\\\"> </CENTER><HR><a href=\\\"https://www.vendor.example\\\">Link Name</a>is a link to another nifty site<H1>This is a Header</H1><H2>This is a Medium Header</H2>Send me mail at <a href=\\\"mailto:support@yourcompany.com\\\">support@yourcompany.com</a>.<P> This is a new paragraph!<P> <B>This is a new paragraph!</B><BR> <B><I>This is a new sentence without a paragraph break, in bold italics.</I></B><HR></BODY></HTML>\",\n" +
                "              \"serviceTitle\": \"test data 1\",\n" +
                "              \"startDate\": \"2020-09-30T10:14:40.000Z\",\n" +
                "              \"serviceName\": \"tester\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"imageUrl\": \"https://cdn-staging.vendor.example/benefit_t1_uploads/beneficio-test-1-2-1620251370.png\",\n" +
                "              \"urlMode\": \"EXTERNAL_BROWSER\",\n" +
                "              \"createdDate\": \"2020-10-09T10:12:47.000Z\",\n" +
                "              \"endDate\": \"2020-10-14T10:13:47.000Z\",\n" +
                "              \"description\": \"check it\",\n" +
                "              \"position\": 3,\n" +
                "              \"serviceUrl\": \"https://www.google.com\",\n" +
                "              \"serviceTitle\": \"test data\",\n" +
                "              \"startDate\": \"2020-10-11T10:12:47.000Z\",\n" +
                "              \"serviceName\": \"tester\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"imageUrl\": \"https://cdn.vendor.example/services-uploads/tester-test-data-1602238348.jpg\",\n" +
                "              \"urlMode\": \"EXTERNAL_BROWSER\",\n" +
                "              \"createdDate\": \"2020-10-09T10:12:12.000Z\",\n" +
                "              \"endDate\": \"2020-10-30T10:13:12.000Z\",\n" +
                "              \"description\": \"check data\",\n" +
                "              \"position\": 4,\n" +
                "              \"serviceUrl\": \"https://www.google.com\",\n" +
                "              \"serviceTitle\": \"tester test data\",\n" +
                "              \"startDate\": \"2020-10-09T10:12:12.000Z\",\n" +
                "              \"serviceName\": \"tester\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"name\": \"\",\n" +
                "          \"categoryId\": \"5f8037598d08f352e620b26d\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"filterData\": {\n" +
                "        \"title\": \"Categoría\",\n" +
                "        \"categoryList\": [\n" +
                "          {\n" +
                "            \"colorCode\": \"\",\n" +
                "            \"categoryName\": \"tester\",\n" +
                "            \"categoryId\": \"5f8037598d08f352e620b26d\"\n" +
                "          }\n" +
                "        ]\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}"
    }

    /**
     * Root of the contract. Both fields are nullable but have no default, so under default Json
     * settings each key must appear in the input, though its value may be null. serviceList is a
     * var and can be reassigned after decoding, while filterData cannot.
     */
    @Serializable
    data class DataZ(
        var serviceList: List<ServiceListZ>?,
        val filterData: FilterDataZ?
    )

    /**
     * One category group. categoryId is non-null and required, while name and list are nullable
     * yet still need their keys present. In both canned bodies each group's categoryId equals the
     * categoryId of an entry in filterData.categoryList. In response, that id, not the name, tells
     * the two "Servicios" groups apart.
     */
    @Serializable
    data class ServiceListZ(
        var name: String?,
        var categoryId: String,
        var list: List<SubListZ>?
    )

    /**
     * One service entry. Only imageUrl, bgImageUrl and serviceHtml have defaults, so only they may
     * be missing from the JSON. description and serviceUrl are nullable but must be present, and
     * every other field must be a non-null string. Dates stay as raw ISO-8601 text and position as
     * a String, and nothing here parses or orders them. urlMode is free text rather than an enum,
     * so values such as EXTERNAL_BROWSER and INTERNAL_BROWSER pass through unchecked.
     */
    @Serializable
    data class SubListZ(
        val urlMode: String,
        val imageUrl: String? = null,
        val bgImageUrl: String? = null,
        val createdDate: String,
        val endDate: String,
        val description: String?,
        val position: String,
        val serviceTitle: String,
        val serviceUrl: String?,
        val serviceHtml: String? = null,
        val startDate: String,
        val serviceName: String
    )

    /**
     * Filter entry naming one category. categoryName and categoryId are required and non-null.
     * colorCode is nullable but has no default, so its key must still be present under default
     * Json settings.
     */
    @Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String?
    )

    /**
     * Plain class rather than a data class, so unlike the other Z types it gets no generated
     * equals, hashCode, toString or copy, and two decoded instances with the same content compare
     * unequal. Both fields are non-null and have no default. A filterData object missing title or
     * categoryList fails to decode, while a null filterData is allowed by DataZ.
     */
    @Serializable
    class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )
}
