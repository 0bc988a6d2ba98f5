/*
 * Backs the dashboard classes widget by building its UI and forwarding that UI's requests to the
 * module controller. getWidget creates a MyClassesWidget and passes this object in as both its
 * contract and its widget controller, so every click and sync the UI raises comes back here.
 * Navigation calls are delegated unchanged to the module controller, cast to MyClassesModule. Data
 * loads go to the repository of the module controller, cast to MyClassesModuleController, which
 * reports results to the given WidgetRepositoryCommunication. If moduleController is not of the
 * expected type, the casts throw ClassCastException.
 */
package com.melralor.myclasses.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.myclasses.module.MyClassesConst
import com.melralor.myclasses.module.MyClassesModuleController
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.MyClassesModule
import com.melralor.myclasses.module.interfaces.MyClassesWidgets
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication
import com.melralor.myclasses.widgets.MyClassesWidgetUiToControllerContract
import com.melralor.myclasses.widgets.dashboardWidget.ui.MyClassesWidget

class MyClassesWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration),
    MyClassesWidgets,
    MyClassesWidgetUiToControllerContract {


    private lateinit var myClassesWidget: MyClassesWidget

    /**
     * Read once on first access; it is null when the custom configuration, the key or a Boolean
     * value is absent.
     */
    private val showAlertBar: Boolean? by lazy {
         configuration.custom?.get("showAlertBar") as? Boolean
    }

    /**
     * Each call builds a new widget and replaces the stored reference.
     */
    override fun getWidget(): MooWidget {
        myClassesWidget = MyClassesWidget(this, this, showAlertBar)
        return myClassesWidget
    }


    /**
     * Loads the list data without forcing an update. The parameter name aside, any
     * WidgetRepositoryCommunication receives the result.
     */
    override fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as MyClassesModuleController)
            .repository
            .loadMyClassesWidget(
                MyClassesConst.list.name,
                announcementWidgetRepositoryCommunication,
                false
            )

    }


    override fun myClassesDetailViaWidgetClick(data: UserClass) {
        (moduleController as MyClassesModule).myClassesDetailViaWidgetClick(data)
    }

    override fun goToMyClassesListViaWidgetClick() {
        (moduleController as MyClassesModule).goToMyClassesListViaWidgetClick()
    }

    override fun myClassesSubjectDetailViaWidgetClick(data: UserClass) {
        (moduleController as MyClassesModule).myClassesSubjectDetailViaWidgetClick(data)
    }

    override fun goToMyClassesSubjectListViaWidgetClick() {
        (moduleController as MyClassesModule).goToMyClassesSubjectListViaWidgetClick()
    }

    /**
     * Performs the same repository load as show, but lets the caller choose forceUpdate.
     */
    override fun syncDashboardMyClassesWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as MyClassesModuleController)
            .repository
            .loadMyClassesWidget(
                MyClassesConst.list.name,
                widgetRepositoryCommunication,
                forceUpdate
            )
    }

}
