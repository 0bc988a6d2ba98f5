package com.melralor.event.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.data.EventContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.Gallery

/**
 * The empty defaults let a template override only the calls it supports; the others do nothing.
 */
interface EventTemplate {
    fun show(data: String) {}
    fun show(data: String, context: SubjectContext?) {}
    fun show(data: String, isWidgetClicked: Boolean) {}
    fun show(data: EventList) {}
    fun show(data: EventList, isWidgetClicked: Boolean) {}
    fun show(subjectContext: SubjectContext) {}
    fun show(position: Int, gallery: List<Gallery>, title: String?) {}
    fun showDetail(eventContext: EventContext) {}
}
