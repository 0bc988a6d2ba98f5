/*
 * Contract the widget UI uses to reach its controller: it forwards item and list clicks and asks
 * for data syncs. Only syncDashboardEventWidget lacks a default body, so every implementer must
 * supply it, while the rest default to doing nothing.
 */
package com.melralor.event.widgets

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.interfaces.WidgetRepositoryCommunication

interface EventWidgetUiToControllerContract {

    fun eventDetailViaWidgetClick(item: EventList){}

    fun goToEventListViaWidgetClick() {}
    /**
     * @param widgetRepositoryCommunication widget view in which data to display.
     */
    fun syncDashboardEventWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)

    fun eventSubjectDetailViaWidgetClick(item: EventList){}

    fun goToEventSubjectListViaWidgetClick() {}

    fun syncSubjectDashboardEventWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean, token : String) {}

    fun createdEvent(subjectContext: SubjectContext) {}

}
