package com.melralor.messagescanvas.widgets

import com.melralor.messagescanvas.module.data.Messages

/**
 * MessagesCanvasWidgetClick interface is used to notify that any input done via the user happens
 * and has to be delivered to any listener.
 */
interface MessagesCanvasWidgetClick {
    /**
     * Go to messagescanvas detail notifies the listener about an input from the used and listening
     * to any of the click inputs from the [com.melralor.messagescanvas.widgets.dashboardWidget.ui.MessagesCanvasWidgetAdapter]
     */
    fun messagesCanvasDetailViaWidgetClick(data: Messages)

    /**
     * Go to messagescanvas list via widget click notifies the listener every time the used click in widget
     * certain components like [com.melralor.messagescanvas.widgets.dashboardWidget.ui.MessagesCanvasWidget]
     */
    fun goToMessagesCanvasListViaWidgetClick()

    /**
     * Go to compose messages via widget notifies the listener about an input from the user listening
     * to the click from any component like from [com.melralor.messagescanvas.widgets.dashboardWidget.ui.MessagesCanvasWidget]
     */
    fun goToComposeMessageViaWidgetClick()
}
