/*
 * Controller for the dashboard services widget: it builds the widget view, passing itself in
 * twice, and routes the view's requests to the module. Data loads go to the module controller's
 * repository under the dashboardWidget template name, and taps go to the module's detail or list
 * navigation. The moduleController must be a MyServiceModuleController that also implements
 * MyServiceModule, or the casts throw ClassCastException.
 */
package com.melralor.myservices.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.myservices.module.MyServiceModuleController
import com.melralor.myservices.module.Templates
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.MyServiceModule
import com.melralor.myservices.module.interfaces.MyServiceWidgets
import com.melralor.myservices.module.interfaces.WidgetRepositoryCommunication
import com.melralor.myservices.widgets.MyServiceWidgetUiToControllerContract
import com.melralor.myservices.widgets.dashboardWidget.ui.MyServicesWidget

class MyServicesWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration),
    MyServiceWidgets,MyServiceWidgetUiToControllerContract {
    /**
     * Set only by getWidget, and holds the last widget it built.
     */
    private lateinit var myservicesWidget: MyServicesWidget

    override fun getWidget(): MooWidget {
        myservicesWidget = MyServicesWidget(this,this)
        return myservicesWidget
    }

    /**
     * The first load never forces a refresh, and the caller's communication object is handed on to
     * the repository unchanged.
     */
    override fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        val lable = moduleController.configuration.custom?.get("type") as String
        (moduleController as MyServiceModuleController).repository
            .loadMyServiceWidget(Templates.dashboardWidget.name, announcementWidgetRepositoryCommunication, false)
    }

    override fun myServiceDetailViaWidgetClick(data: SubList) {
        (moduleController as MyServiceModule).myServiceDetailViaWidgetClick(data)
    }

    override fun goToMyServiceListViaWidgetClick() {
        (moduleController as MyServiceModule).goToMyServiceListViaWidgetClick()
    }

    /**
     * Runs the same load as show, but here the caller decides whether to force an update.
     */
    override fun syncDashboardMyServiceWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as MyServiceModuleController).repository
            .loadMyServiceWidget(Templates.dashboardWidget.name, widgetRepositoryCommunication, forceUpdate)

    }

}
