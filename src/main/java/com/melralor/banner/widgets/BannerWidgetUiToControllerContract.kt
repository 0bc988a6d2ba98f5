package com.melralor.banner.widgets

import com.melralor.banner.module.data.Banner
import com.melralor.banner.module.interfaces.WidgetRepositoryCommunication

/**
 * Calls the widget UI makes into its controller, for data sync and navigation.
 */
interface BannerWidgetUiToControllerContract {
    fun syncDashboardBannerWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
    fun bannerDetailViaWidgetClick(data: Banner)
    fun goToBannerListViaWidgetClick()
}
