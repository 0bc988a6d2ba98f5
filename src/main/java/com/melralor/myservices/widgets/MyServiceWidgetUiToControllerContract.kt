/*
 * Calls a widget UI makes on its controller: reload the dashboard widget's data from the
 * repository, forced or not, and forward taps to a service's detail or to the service list.
 */
package com.melralor.myservices.widgets

import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.WidgetRepositoryCommunication

interface MyServiceWidgetUiToControllerContract {

    fun syncDashboardMyServiceWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
    fun myServiceDetailViaWidgetClick(data : SubList)
    fun goToMyServiceListViaWidgetClick()
}
