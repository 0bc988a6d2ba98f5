/*
 * Describes the participant-list request for the MooApi base: endpoint path, serializers for the
 * wire shape DataZ and the entity Data, a ParticipantListDataMapper between them, and a canned
 * mock response.
 */
package com.melralor.participants.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.participants.module.data.Data
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class ListApi : MooApi<Data, ListApi.DataZ>(){

    override val endpoint: String
        get() = "participants/list"

    override val contract: KSerializer<DataZ> = DataZ.serializer()

    override val entity: KSerializer<Data> = Data.serializer()

    override val mapper: Mapper<DataZ, Data> = ParticipantListDataMapper()

    @Serializable
    data class DataZ(val filteredBy: String, val list: List<ListZ>?)

    /**
     * Only isMainProfessor and officeHours have defaults, so they are the only fields that may be
     * left out of the incoming JSON.
     */
    @Serializable
    data class ListZ(val userToken: String, val name: String,
                     val profile: String, val email: String?,
                     val image: String?, val profileDisplay: String?,
                     val isMainProfessor: Boolean? = null, val officeHours: String? = null)

    /**
     * The mock JSON nests data under response and carries filteredBy but no list.
     */
    val response = """{"response":{"data":{"filteredBy":"PROFESSOR"}}}"""
    override val mockResponse: MockResponse = MockResponse(response)

    companion object {
        // The mooSubjectToken key is always included, even when the caller passes no token; for
        // example, setListParams("PROFESSOR", "abc") gives mooSubjectToken=abc and
        // filter=PROFESSOR.
        fun setListParams(filter: String, token: String = ""): Map<String, Any> = mapOf(
            "mooSubjectToken" to token,
            "filter" to filter
        )
    }
}
