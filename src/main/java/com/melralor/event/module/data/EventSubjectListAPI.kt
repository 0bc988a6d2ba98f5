/*
 * Fetches subject events from events/subject and turns the DataZ reply into Data through
 * EventListDataMapper, the same path the widget API uses.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class EventSubjectListAPI : MooApi<Data, EventListAPI.DataZ>() {

    companion object {
        fun setEventListParams(
            mooSubjectToken: String?
        ) = mutableMapOf<String, Any>().apply {
            // The token key is left out when mooSubjectToken is null, so the parameter map is then
            // empty.
            mooSubjectToken?.let {
                put("mooSubjectToken", it)
            }
        }
    }

    override val contract: KSerializer<EventListAPI.DataZ> = EventListAPI.DataZ.serializer()

    override val endpoint: String = "events/subject"

    override val entity: KSerializer<Data> = Data.serializer()

    override val mapper: Mapper<EventListAPI.DataZ, Data> = EventListDataMapper()
}
