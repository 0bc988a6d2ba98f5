/*
 * Declares the contract for the participants list endpoint and plugs it into the shared MooApi
 * machinery. The wire shape DataZ, with one ListZ per participant, is decoded through its
 * serializer, and ComposeListDataMapper turns it into the Data entity. A canned JSON body feeds
 * mockResponse, and the companion builds the request parameters.
 */
package com.melralor.messagescanvas.module.data.composeList

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.Data
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The first type argument is the mapped entity and the second is the raw contract, matching
 * entity/mapper/contract below.
 */
class ComposeListApi : MooApi<Data, ComposeListApi.DataZ>() {

    /**
     * list is nullable, so the mapper must handle a payload with no list at all.
     */
    @Serializable
    data class DataZ(
        val filteredBy: String,
        val list: List<ListZ>?,
    )

    /**
     * One participant row; when isMainProfessor and officeHours are absent from the JSON they
     * decode to false and null, as in every mock entry.
     */
    @Serializable
    data class ListZ(
        val userToken: String,
        val name: String,
        val profile: String,
        val email: String?,
        val image: String?,
        val profileDisplay: String?,
        val isMainProfessor: Boolean? = false,
        val officeHours: String? = null
    )

    override val endpoint: String = "participants/list"
    override val entity: KSerializer<Data> = Data.serializer()
    /**
     * Converts each decoded DataZ into Data after the contract serializer has parsed the body.
     */
    override val mapper: Mapper<DataZ, Data> = ComposeListDataMapper()
    override val contract: KSerializer<DataZ> = DataZ.serializer()

    // Must be initialized before mockResponse, which reads it
    val respose = ("{\"response\":{\"data\":{\"filteredBy\":\"ALL\",\"list\":[" +
            "{\"name\":\"Jordan Lee Sample\",\"profile\":\"student\"," +
            "\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT5UlFEIt0EcuWavDKpn3Y-0WxpvYnlVNfLPHPypgUiYj6_jdqhFg\"," +
            "\"email\":\"jordan.sample@mail.example\"," +
            "\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ978\"," +
            "\"profileDisplay\":\"Student\"}," +
            "{\"name\":\"Casey Example\",\"profile\":\"student\"," +
            "\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQu-ZO3d6L0bo-621GU05hZd_gAlghQuqWxHmzZZKrS3r9GVEZm\"," +
            "\"email\":\"casey.example@mail.example\"," +
            "\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ979\"," +
            "\"profileDisplay\":\"Student\"}," +
            "{\"name\":\"Morgan Test\",\"profile\":\"professor\"," +
            "\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQu-ZO3d6L0bo-621GU05hZd_gAlghQuqWxHmzZZKrS3r9GVEZm\"," +
            "\"email\":\"morgan.test@mail.example\"," +
            "\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ980\"," +
            "\"profileDisplay\":\"Student Counselor\"}," +
            "{\"name\":\"Riley Quinn Demo\",\"profile\":\"professor\"," +
            "\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQ2r16mLWoyLeMdITLhwPdbNTRThQZaGOa1IAkcsCDUCN7iTbpj\"," +
            "\"email\":\"riley.demo@mail.example\"," +
            "\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ981\"," +
            "\"profileDisplay\":\"Student\"}" +
            "]}}}")

    /**
     * The mock body nests the payload under response.data and carries four entries: two with
     * profile "student" and two with "professor".
     */
    override val mockResponse: MockResponse = MockResponse(
        respose
    )


    companion object {
        // Both keys are always present, so setListParams("ALL") yields {mooSubjectToken="",
        // filter="ALL"}; each call returns a new mutable map that callers may extend.
        fun setListParams(filter: String, token: String = ""): MutableMap<String, Any> {
            var params = mutableMapOf<String,Any>()
            params["mooSubjectToken"] = token
            params["filter"] = filter
            return params
        }
    }
}
