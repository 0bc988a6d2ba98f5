/*
 * Describes the event registration call to events/registration. The reply is parsed with DataZ
 * both as the raw contract and as the stored entity, and it then passes through a mapper that
 * returns it unchanged. The companion builds the request parameters, and mockResponse supplies
 * canned JSON.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class EventRegistrationAPI : MooApi<EventRegistrationAPI.DataZ, EventRegistrationAPI.DataZ>() {

    /**
     * Canned reply with the data nested under response.data; status is a quoted string, matching
     * the String type of DataZ.status.
     */
    val sampleResponse =
        "{\"response\":{\"data\":{\"status\":\"200\",\"isSlotAvailable\":true,\"message\":\"Registered successfully!!\"}}}"

    companion object {

        /**
         * Both keys are always present, and isRegistered goes into the map as a Boolean, not a
         * string.
         */
        fun setEventRegistrationParams(id: String, isRegistered: Boolean) = mutableMapOf(
            "id" to id,
            "isRegistered" to isRegistered
        )
    }

    override val contract: KSerializer<DataZ> = DataZ.serializer()

    override val endpoint: String = "events/registration"

    override val entity: KSerializer<DataZ> = DataZ.serializer()

    override val mapper: Mapper<DataZ, DataZ> =
        EventRegistrationDataMapper()

    /**
     * This is a getter, so every read builds a new MockResponse around sampleResponse.
     */
    override val mockResponse: MockResponse
        get() = MockResponse(response = sampleResponse)

    @Serializable
    data class DataZ(
        var status: String,
        var message: String,
        var isSlotAvailable : Boolean
    ) : MooEntity
}
