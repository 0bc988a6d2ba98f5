/*
 * Connects the subject events widget to the event module. getWidget builds the UI widget and keeps
 * a reference to it. show and the two sync methods ask the module repository to load data under
 * the eventSubjectWidget name, passing along the callback that will receive the result. Click and
 * creation callbacks go to the module controller cast to EventModule, while repository access
 * casts it to EventModuleController. A module controller of another type makes these casts throw
 * ClassCastException.
 */
package com.melralor.event.widgets.subjectsWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.EventConst
import com.melralor.event.module.EventModuleController
import com.melralor.event.module.data.EventList
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventWidgets
import com.melralor.event.module.interfaces.WidgetRepositoryCommunication
import com.melralor.event.widgets.EventWidgetUiToControllerContract
import com.melralor.event.widgets.subjectsWidget.ui.EventSubjectsWidget

class EventSubjectsWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), EventWidgetUiToControllerContract, EventWidgets {
    /**
     * Assigned only inside getWidget, so reading it before getWidget has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventWidget: EventSubjectsWidget

    /**
     * Initial load with forceUpdate fixed to false and no token, so the repository decides whether
     * to reuse what it already has.
     */
    override fun show(eventWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as EventModuleController).getRepository().loadEventWidget(
            EventConst.eventSubjectWidget.name,
            eventWidgetRepositoryCommunication,
            false
        )
    }

    /**
     * Each call creates a new widget bound to this controller as both contract and widget
     * controller, replacing the stored reference.
     */
    override fun getWidget(): MooWidget {
        val widget = EventSubjectsWidget(this, this)
        this.eventWidget = widget
        return widget
    }

    override fun eventSubjectDetailViaWidgetClick(item: EventList) {
        (moduleController as EventModule).eventSubjectDetailViaWidgetClick(item)
    }

    override fun goToEventSubjectListViaWidgetClick() {
        (moduleController as EventModule).goToEventSubjectListViaWidgetClick()
    }

    /**
     * Same request as show, except that the caller chooses forceUpdate.
     */
    override fun syncDashboardEventWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as EventModuleController).getRepository().loadEventWidget(
            EventConst.eventSubjectWidget.name,
            widgetRepositoryCommunication,
            forceUpdate
        )
    }



    /**
     * Token variant; EventSubjectsWidget calls this one with the token of its subject context.
     */
    override fun syncSubjectDashboardEventWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean,
        token: String
    ) {
        (moduleController as EventModuleController).getRepository().loadEventWidget(
            EventConst.eventSubjectWidget.name,
            widgetRepositoryCommunication,
            forceUpdate,
            token
        )
    }

    /**
     * Forwards the subject context that the widget supplies, unchanged.
     */
    override fun createdEvent(subjectContext: SubjectContext) {
        (moduleController as EventModule).createdEvent(subjectContext)
    }
}
