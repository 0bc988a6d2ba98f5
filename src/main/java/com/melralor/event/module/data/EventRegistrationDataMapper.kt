/*
 * Passes the registration reply through unchanged, returning the same DataZ instance it received.
 */
package com.melralor.event.module.data

import com.melralor.core.utils.Mapper

internal class EventRegistrationDataMapper :
    Mapper<EventRegistrationAPI.DataZ, EventRegistrationAPI.DataZ>() {
    override fun mapFrom(from: EventRegistrationAPI.DataZ): EventRegistrationAPI.DataZ {
        return from
    }
}
