/*
 * Receives the outcome of a widget's load: its data, a failure, or a retry request.
 */
package com.melralor.event.module.interfaces

import com.melralor.event.module.data.Data
import com.melralor.event.module.data.Error

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: Data)
    fun passWidgetFailure(error: Error)
    fun passWidgetRetry()
}
