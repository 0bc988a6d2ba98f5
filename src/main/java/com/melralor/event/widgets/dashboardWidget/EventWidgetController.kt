/*
 * Dashboard controller for the event widget: it builds the EventWidget UI, passing itself as both
 * controller and contract, and routes the UI's clicks and sync requests to the module controller.
 * Loads go through the repository under the eventWidget key, and the supplied
 * WidgetRepositoryCommunication receives the result.
 */
package com.melralor.event.widgets.dashboardWidget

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
import com.melralor.event.widgets.dashboardWidget.ui.EventWidget

class EventWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration),
    EventWidgets, EventWidgetUiToControllerContract {

    private lateinit var eventWidget: EventWidget

    /**
     * The initial load passes forceUpdate = false, and the cast throws ClassCastException if
     * moduleController is not an EventModuleController.
     */
    override fun show(eventWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as EventModuleController).repository.loadEventWidget(
            key = EventConst.eventWidget.name,
            contract = eventWidgetRepositoryCommunication,
            forceUpdate = false
        )
    }

    /**
     * Each call builds a fresh EventWidget and overwrites the stored reference.
     */
    override fun getWidget(): MooWidget {
        eventWidget =
            EventWidget(controller = this, contract = this, )
        return eventWidget
    }

    override fun eventDetailViaWidgetClick(item: EventList) {
        (moduleController as EventModule).eventDetailViaWidgetClick(item)
    }

    override fun goToEventListViaWidgetClick() {
        (moduleController as EventModule).goToEventListViaWidgetClick()
    }

    /**
     * Makes the same load as show, but the caller chooses forceUpdate; EventWidget passes true
     * from refresh.
     */
    override fun syncDashboardEventWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as EventModuleController).repository.loadEventWidget(
            key = EventConst.eventWidget.name,
            contract = widgetRepositoryCommunication,
            forceUpdate = forceUpdate
        )
    }
}
