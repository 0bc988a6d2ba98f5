/*
 * Receives the outcome of a widget data load: loaded data, an error, or a retry signal.
 */
package com.melralor.messagescanvas.module.interfaces

import com.melralor.messagescanvas.module.data.Error
import com.melralor.messagescanvas.module.data.MessagesCanvasData

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: MessagesCanvasData)
    fun passWidgetFailure(error: Error)
    fun passWidgetRetry()
}
