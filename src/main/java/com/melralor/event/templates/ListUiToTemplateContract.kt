package com.melralor.event.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.data.EventList

/**
 * Calls from the list fragments to their template controller; the defaults do nothing.
 */
interface ListUiToTemplateContract {
    fun selectedEvent(data: EventList) {}
    fun selectedEventSubject(data: EventList) {}
    fun createdEvent(subjectContext: SubjectContext) {}
}
