/*
 * Connects the dashboard messages widget to its module. getWidget builds the widget and passes
 * this controller in as both its UI contract and its widget controller, so every request the
 * widget makes comes back here. Each request is then passed on to the module controller, cast to
 * MessagesModuleController. Data syncs go to that controller's repository, and the three click
 * actions go to the module controller's methods of the same name.
 */
package com.melralor.messagescanvas.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.messagescanvas.module.MessagesModuleController
import com.melralor.messagescanvas.module.Templates
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.interfaces.WidgetRepositoryCommunication
import com.melralor.messagescanvas.widgets.MessagesCanvasWidgetUiToControllerContract
import com.melralor.messagescanvas.widgets.dashboardWidget.ui.MessagesCanvasWidget

class MessagesWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), MessagesCanvasWidgetUiToControllerContract {

    private lateinit var messagesCanvasWidget: MessagesCanvasWidget

    override fun getWidget(): MooWidget {
        // Each call builds a new widget and replaces the stored one. Because the same object is
        // both contract and controller, the widget's sync and click calls come back to the
        // overrides below.
        messagesCanvasWidget = MessagesCanvasWidget(this, this)
        return messagesCanvasWidget
    }

    /**
     * Always asks for the list template's data, handing the widget's callback object and the
     * forceUpdate flag to the repository as they are. The cast throws ClassCastException if
     * moduleController is not a MessagesModuleController.
     */
    override fun syncDashboardMessagesCanvasWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        (moduleController as MessagesModuleController).repository.loadMessagesCanvasWidget(Templates.list.name, widgetRepositoryCommunication, forceUpdate)
    }

    override fun messagesCanvasDetailViaWidgetClick(data: Messages) {
        (moduleController as MessagesModuleController).messagesCanvasDetailViaWidgetClick(data)
    }

    override fun goToMessagesCanvasListViaWidgetClick() {
        (moduleController as MessagesModuleController).goToMessagesCanvasListViaWidgetClick()
    }

    override fun goToComposeMessageViaWidgetClick() {
        (moduleController as MessagesModuleController).goToComposeMessageViaWidgetClick()
    }
}
