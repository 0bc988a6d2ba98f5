/*
 * Callbacks through which the repository hands an announcement widget its list data, an error, or
 * a retry signal.
 */
package com.melralor.announcement.module.interfaces

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.Error

/**
 * Communication contract for Repository -> Widget
 */
interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: AnnouncementListData)

    fun passWidgetFailure(error: Error)

    fun passWidgetRetry()
}
