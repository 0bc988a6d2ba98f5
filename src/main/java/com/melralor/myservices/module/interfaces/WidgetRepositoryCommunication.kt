/*
 * Callback through which the repository hands a widget its loaded list, a failure or a retry
 * signal.
 */
package com.melralor.myservices.module.interfaces

import com.melralor.myservices.module.data.Error
import com.melralor.myservices.module.data.MyServiceListData

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: MyServiceListData)

    fun passWidgetFailure(error: Error)

    fun passWidgetRetry()
}
