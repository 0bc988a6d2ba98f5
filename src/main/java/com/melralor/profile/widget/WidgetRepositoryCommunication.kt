/*
 * Callbacks through which the profile repository gives a widget its data, a retry signal or a
 * failure.
 */
package com.melralor.profile.widget

import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.data.WidgetError

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: ProfileWidgetData)
    fun passWidgetRetry()
    fun passWidgetFailure(error: WidgetError)
}
