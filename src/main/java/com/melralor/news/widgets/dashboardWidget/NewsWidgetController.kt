/*
 * Connects the dashboard news widget UI to the news module by creating the NewsWidget, forwarding
 * its clicks to the module controller and asking the module's repository to load widget data under
 * the dashboard template name. Results go to the supplied WidgetRepositoryCommunication callback.
 * show and syncDashboardNewsWidget make the same repository call, but show always passes false for
 * the update flag. moduleController is cast to NewsModuleController or NewsModule, so it must be
 * one of these for the calls to succeed.
 */
package com.melralor.news.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.news.module.NewsModuleController
import com.melralor.news.module.Templates
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.interfaces.NewsModule
import com.melralor.news.module.interfaces.NewsWidgets
import com.melralor.news.module.interfaces.WidgetRepositoryCommunication
import com.melralor.news.widgets.NewsWidgetUiToControllerContract
import com.melralor.news.widgets.dashboardWidget.ui.NewsWidget

class NewsWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), NewsWidgets, NewsWidgetUiToControllerContract {

    private lateinit var announcementWidget: NewsWidget
    override fun show(newsWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as NewsModuleController).repository.loadNewsWidget(
            Templates.dashboardWidget.name,
            newsWidgetRepositoryCommunication, false
        )
    }

    override fun getWidget(): MooWidget {
        // A new NewsWidget is built on each call and replaces the stored one. This controller
        // serves as both its UI contract and its MooWidgetController.
        announcementWidget = NewsWidget(this, this)
        return announcementWidget
    }

    override fun newsDetailViaWidgetClick(data: NewsList) {
        (moduleController as NewsModule).newsDetailViaWidgetClick(data)

    }

    override fun goToNewsListViaWidgetClick() {
        (moduleController as NewsModule).goToNewsListViaWidgetClick()
    }

    override fun syncDashboardNewsWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as NewsModuleController).repository.loadNewsWidget(
            Templates.dashboardWidget.name,
            widgetRepositoryCommunication,
            forceUpdate
        )
    }


}
