package com.melralor.event.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.Gallery

/**
 * Calls from the event templates and widgets up to the module controller, which does the
 * navigation.
 */
interface EventModule {
    fun showDetail()
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String?)
    fun loadDetailSubject(data: EventList)
    fun loadDetail(data: EventList)
    fun eventDetailViaWidgetClick(item: EventList)
    fun eventSubjectDetailViaWidgetClick(item: EventList)
    fun createdEvent(subjectContext: SubjectContext)
    fun goToEventListViaWidgetClick()
    fun goToEventSubjectListViaWidgetClick()
    fun syncEventWidget(forceUpdate: Boolean)
}
