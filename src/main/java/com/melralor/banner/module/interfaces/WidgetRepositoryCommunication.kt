/*
 * Callbacks through which the repository gives the banner widget its list, an error, or a retry
 * signal.
 */
package com.melralor.banner.module.interfaces

import com.melralor.banner.module.data.BannerListData
import com.melralor.banner.module.data.Error

/**
 * Callbacks from repository to widget.
 */
interface WidgetRepositoryCommunication {
    fun passDataToWidget(listData: BannerListData)

    fun passWidgetFailure(error: Error)

    fun passWidgetRetry()
}
