/*
 * Operations a widget UI calls on its controller: syncing the dashboard news widget through a
 * repository bridge, with an optional forced update, and navigating to the list or to one item's
 * detail.
 */
package com.melralor.news.widgets

import com.melralor.news.module.data.NewsList
import com.melralor.news.module.interfaces.WidgetRepositoryCommunication

interface NewsWidgetUiToControllerContract {
    /*news list dash board*/
    fun syncDashboardNewsWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
    fun goToNewsListViaWidgetClick()
    fun newsDetailViaWidgetClick(data : NewsList)
}
