/*
 * Connects the dashboard announcement widget to the announcement module. It builds the
 * AnnouncementWidget UI and passes itself as both the widget's contract and its controller. Data
 * requests go to the module controller's repository under the dashboardWidget template name, with
 * the widget as the WidgetRepositoryCommunication that receives the results. Click events from the
 * widget are forwarded to the module for navigation. Each forward casts moduleController, which
 * must be an AnnouncementModuleController for loading and an AnnouncementModule for navigation, or
 * the cast throws ClassCastException.
 */
package com.melralor.announcement.widgets.dashboardWidget

import com.melralor.announcement.module.AnnouncementModuleController
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementWidgets
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.announcement.widgets.AnnouncementWidgetUiToControllerContract
import com.melralor.announcement.widgets.dashboardWidget.ui.AnnouncementWidget
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AnnouncementWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration),
    AnnouncementWidgets,
    AnnouncementWidgetUiToControllerContract {
    /**
     * Holds the widget built by the latest getWidget call; each call replaces it.
     */
    private lateinit var announcementWidget : AnnouncementWidget

    override fun createdEvent(subjectContext: SubjectContext) {
        // Explicitly runs the default implementation from
        // AnnouncementWidgetUiToControllerContract.
        super<AnnouncementWidgetUiToControllerContract>.createdEvent(subjectContext)
    }

    override fun syncSubjectDashboardAnnouncementWidget(
        token: String,
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        // Runs the contract's default implementation unchanged; no repository call is made here.
        super<AnnouncementWidgetUiToControllerContract>.syncSubjectDashboardAnnouncementWidget(
            token,
            widgetRepositoryCommunication,
            forceUpdate
        )
    }

    override fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        // Makes the same load as syncDashboardAnnouncementWidget, but with forceUpdate fixed to
        // false.
        return (moduleController as AnnouncementModuleController).repository.loadAnnouncementWidget(
            Templates.dashboardWidget.name, announcementWidgetRepositoryCommunication, false
        )
    }

    override fun getWidget(): MooWidget {
        // Builds a fresh widget on every call, with this controller acting as both the click/data
        // contract and the MooWidgetController.
        announcementWidget = AnnouncementWidget(this, this)
        return announcementWidget
    }

    /**
     * Function to navigate to announcement detail page from widget
     */
    override fun announcementDetailViaWidgetClick(data: AnnouncementList) {
        (moduleController as AnnouncementModule).announcementDetailViaWidgetClick(data)
    }

    /**
     * Function to navigate to announcement list page from widget
     */
    override fun goToAnnouncementListViaWidgetClick() {
        (moduleController as AnnouncementModule).goToAnnouncementListViaWidgetClick()
    }

    /**
     * Function to navigate to announcement detail page from subject widget
     */
    override fun announcementSubjectDetailViaWidgetClick(data: AnnouncementList) {
        (moduleController as AnnouncementModule).announcementSubjectDetailViaWidgetClick(data)
    }

    /**
     * Function to navigate to announcement list page from subject widget
     */
    override fun goToAnnouncementSubjectListViaWidgetClick() {
        (moduleController as AnnouncementModule).goToAnnouncementSubjectListViaWidgetClick()
    }

    /**
     * The widget's getData calls this with false on first creation and true on refresh, and the
     * flag is passed straight to the repository.
     */
    override fun syncDashboardAnnouncementWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as AnnouncementModuleController).repository.loadAnnouncementWidget(
            Templates.dashboardWidget.name,
            widgetRepositoryCommunication,
            forceUpdate
        )
    }

}
