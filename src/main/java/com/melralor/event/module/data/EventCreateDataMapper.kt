/*
 * Passes each decoded event-creation reply through unchanged and returns the same DataZ instance.
 */
package com.melralor.event.module.data

import com.melralor.core.utils.Mapper

class EventCreateDataMapper : Mapper<EventCreateAPI.DataZ, EventCreateAPI.DataZ>() {
    override fun mapFrom(from: EventCreateAPI.DataZ): EventCreateAPI.DataZ {
        return from
    }
}
