/*
 * Requests subject events for the widget from events/subject and maps them into Data with
 * EventListDataMapper. Unlike the list API, it requires the token and always sends it.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class EventSubjectWidgetAPI : MooApi<Data, EventListAPI.DataZ>() {

    companion object {
        fun setEventWidgetParams(
            mooSubjectToken: String
        ) = mutableMapOf<String, Any>().apply {
            put("mooSubjectToken", mooSubjectToken)
        }
    }

    override val contract: KSerializer<EventListAPI.DataZ> = EventListAPI.DataZ.serializer()

    override val endpoint: String = "events/subject"

    override val entity: KSerializer<Data> = Data.serializer()

    override val mapper: Mapper<EventListAPI.DataZ, Data> = EventListDataMapper()

    /**
     * Declared before mockResponse because stored properties are initialized in declaration order;
     * placed below it, mockResponse would read it while it is still null.
     */
    private val response = "{\"response\":{\"data\":{\"eventList\":[]}}}"

    override val mockResponse: MockResponse = MockResponse(response)
}
