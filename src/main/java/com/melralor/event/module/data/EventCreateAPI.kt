/*
 * Describes the event-creation call on MooApi: it targets the "events/create" endpoint and decodes
 * the reply with the DataZ serializer. EventCreateDataMapper then passes the reply on unchanged,
 * so the contract, entity and mapper all share one type. setEventCreateParams builds the request
 * body as a map, and mockResponse serves sampleResponse in place of a live reply.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class EventCreateAPI : MooApi<EventCreateAPI.DataZ, EventCreateAPI.DataZ>() {

    class EventData(
        val mooSubjectToken: String,
        val eventTitle: String,
        val startDate: String,
        val endDate: String,
        val description: String,
    )
    companion object {
        /**
         * Each key repeats its parameter name exactly. mutableMapOf is backed by a LinkedHashMap,
         * so the map iterates in the order the fields are set.
         */
        fun setEventCreateParams(
            mooSubjectToken: String,
            eventTitle: String,
            startDate: String,
            endDate: String,
            description: String
        ): Map<String, Any> {
            val eventDetails = mutableMapOf<String, Any>()
            eventDetails["mooSubjectToken"] = mooSubjectToken
            eventDetails["eventTitle"] = eventTitle
            eventDetails["startDate"] = startDate
            eventDetails["endDate"] = endDate
            eventDetails["description"] = description

            return eventDetails
        }

    }

    override val endpoint: String
        get() = "events/create"
    /**
     * The contract and the entity use the same serializer because the mapper returns its input as
     * is.
     */
    override val contract: KSerializer<DataZ>
        get() =  DataZ.serializer()
    override val entity: KSerializer<DataZ>
        get() =  DataZ.serializer()

    override val mockResponse: MockResponse
        get() = MockResponse(sampleResponse)

    override val mapper: Mapper<DataZ, DataZ> = EventCreateDataMapper()
    /**
     * mockResponse serves this fixed JSON, whose fields all decode into DataZ.
     */
    val sampleResponse =
        "{\"status\":\"String\",\"errors\":[{\"id\":\"String\",\"message\":\"String\"}],\"message\":\"String\"}"

    /**
     * Only status is required; message and errors are nullable, so a reply that carries just a
     * status still decodes.
     */
    @Serializable
    data class DataZ(
        var status: String,
        var message: String?,
        var errors: List<ErrorsZ>?
    ): MooEntity


    /**
     * Both fields are non-null, so each error object must carry an id and a message.
     */
    @Serializable
    data class ErrorsZ(
        var message: String,
        var id: String
    ): MooEntity
}
