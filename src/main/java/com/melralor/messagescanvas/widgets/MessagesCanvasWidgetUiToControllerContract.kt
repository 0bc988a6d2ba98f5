package com.melralor.messagescanvas.widgets

import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.interfaces.WidgetRepositoryCommunication

/**
 * MessagesCanvasWidgetUiToControllerContract interface is being used to define the ui to controller communication to be able to
 * deliver any expected action via the widget
 */
interface MessagesCanvasWidgetUiToControllerContract {

    /**
     * Sync dashboard messagescanvas widget notifies to get data from the repository to the controller
     */
    fun syncDashboardMessagesCanvasWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)

    /**
     * Messages canvas detail via widget click notifies the controller about a click in the UI and the intrinsic value
     * inside [Messages] to this action
     */
    fun messagesCanvasDetailViaWidgetClick(data: Messages)

    /**
     * Go to messagescanvas list via widget click notifies that any click happens to move to the messages canvas list
     */
    fun goToMessagesCanvasListViaWidgetClick()

    /**
     * Go to compose message via widget click notifies the controller about any move to the UI to the
     * compose message screen
     */
    fun goToComposeMessageViaWidgetClick()

}
