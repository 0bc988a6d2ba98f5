/*
 * Defines the calls the widget UI makes into its controller: four navigation actions and a data
 * sync whose results come back through the passed WidgetRepositoryCommunication.
 */
package com.melralor.myclasses.widgets

import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication

interface MyClassesWidgetUiToControllerContract {
    fun myClassesDetailViaWidgetClick(data: UserClass)
    fun goToMyClassesListViaWidgetClick()
    fun goToMyClassesSubjectListViaWidgetClick()
    fun myClassesSubjectDetailViaWidgetClick(data: UserClass)


    /**
     * forceUpdate is handed to the repository load; the widget's own refresh path always passes
     * false.
     */
    fun syncDashboardMyClassesWidget(
            widgetRepositoryCommunication: WidgetRepositoryCommunication,
            forceUpdate: Boolean
    )

}
