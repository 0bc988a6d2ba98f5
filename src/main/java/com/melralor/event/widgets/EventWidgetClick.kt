/*
 * Click callbacks raised by the widget UI; every method has an empty default body, so implementers
 * override only what they handle.
 */
package com.melralor.event.widgets

import com.melralor.event.module.data.EventList

interface EventWidgetClick {

    fun eventDetailViaWidgetClick(item: EventList) {}

    fun goToEventListViaWidgetClick() { }

    fun eventSubjectDetailViaWidgetClick(item: EventList) {}

    fun goToEventSubjectListViaWidgetClick() { }

    fun createdEvent() { }
}
