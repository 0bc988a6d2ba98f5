/*
 * Callbacks a repository calls on a widget: class data delivered, a failure, or a retry.
 */
package com.melralor.myclasses.module.interfaces

import com.melralor.myclasses.module.data.Error
import com.melralor.myclasses.module.data.MyClassesData

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: MyClassesData)

    fun passWidgetFailure(error: Error)

    fun passWidgetRetry()
}
