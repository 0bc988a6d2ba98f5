/*
 * Controller for the dashboard banner widget: it builds the widget and forwards the widget's
 * requests to the module controller. A sync goes to the module's repository with the dashboard
 * widget template name, the given callback and forceUpdate. Click events go to the module through
 * BannerModule.
 */
package com.melralor.banner.widgets.dashboardWidget

import com.melralor.banner.module.BannerModuleController
import com.melralor.banner.module.Templates
import com.melralor.banner.module.data.Banner
import com.melralor.banner.module.interfaces.BannerModule
import com.melralor.banner.module.interfaces.WidgetRepositoryCommunication
import com.melralor.banner.widgets.BannerWidgetUiToControllerContract
import com.melralor.banner.widgets.dashboardWidget.ui.BannerWidget
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration

class BannerWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration),
    BannerWidgetUiToControllerContract {

    /**
     * Each call builds a new widget.
     */
    override fun getWidget(): MooWidget {
        return BannerWidget(this, this)
    }

    /**
     * The cast throws if moduleController is not a BannerModuleController.
     */
    override fun syncDashboardBannerWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as BannerModuleController).repository
            .loadMyServiceWidget(Templates.dashboardWidget.name, widgetRepositoryCommunication, forceUpdate)
    }

    /**
     * This cast throws if the module controller does not implement BannerModule.
     */
    override fun bannerDetailViaWidgetClick(data: Banner) {
        (moduleController as BannerModule).bannerDetailViaWidgetClick(data)
    }

    override fun goToBannerListViaWidgetClick() {
        (moduleController as BannerModule).goToBannerListViaWidgetClick()
    }
}
