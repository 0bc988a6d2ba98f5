/*
 * Connects the subject announcement widget to the announcement module. show and
 * syncSubjectDashboardAnnouncementWidget ask the module's repository to load data for the
 * subjectsWidget template, and the widget passed in as the WidgetRepositoryCommunication receives
 * the result. getWidget builds the widget with this controller as both its UI contract and its
 * MooWidgetController, so clicks and create events from the widget come back here and are
 * forwarded to the module controller. The module controller must implement both AnnouncementModule
 * and AnnouncementModuleController, since different methods cast it to each.
 */
package com.melralor.announcement.widgets.subjectsWidget

import com.melralor.announcement.module.AnnouncementModuleController
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementWidgets
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.announcement.widgets.AnnouncementWidgetUiToControllerContract
import com.melralor.announcement.widgets.subjectsWidget.ui.AnnouncementSubjectsWidget
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AnnouncementSubjectsWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration),
    AnnouncementWidgets,AnnouncementWidgetUiToControllerContract {
    /**
     * Reassigned on every getWidget call, so it always refers to the most recently built widget.
     */
    private lateinit var announcementSubjectWidget: AnnouncementSubjectsWidget

    /**
     * Initial load: forceUpdate is false and no subject token is passed, unlike
     * syncSubjectDashboardAnnouncementWidget.
     */
    override fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as AnnouncementModuleController).repository.loadAnnouncementWidget(
            Templates.subjectsWidget.name,
            announcementWidgetRepositoryCommunication,
            false
        )
    }

    override fun getWidget(): MooWidget {
        // Passing this twice lets the widget call back through the contract and also cast its
        // widgetController to the contract in createdEvent.
        announcementSubjectWidget = AnnouncementSubjectsWidget(this,this)
        return announcementSubjectWidget
    }

    override fun announcementDetailViaWidgetClick(data: AnnouncementList) {
        (moduleController as AnnouncementModule).announcementDetailViaWidgetClick(data)
    }


    override fun goToAnnouncementListViaWidgetClick() {
        (moduleController as AnnouncementModule).goToAnnouncementListViaWidgetClick()

    }

    override fun announcementSubjectDetailViaWidgetClick(data: AnnouncementList) {
        (moduleController as AnnouncementModule).announcementSubjectDetailViaWidgetClick(data)
    }

    override fun goToAnnouncementSubjectListViaWidgetClick() {
        (moduleController as AnnouncementModule).goToAnnouncementSubjectListViaWidgetClick()
    }

    override fun syncDashboardAnnouncementWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
    }

    /**
     * Called from the widget's getData; forceUpdate is true only on the widget's refresh, and the
     * subject token is forwarded to the repository.
     */
    override fun syncSubjectDashboardAnnouncementWidget(
        token: String,
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as AnnouncementModuleController).repository.loadAnnouncementWidget(Templates.subjectsWidget.name,
            widgetRepositoryCommunication,forceUpdate, token)
    }

    /**
     * The SubjectContext comes from the widget's own controller context, so the create screen
     * opens for that subject.
     */
    override fun createdEvent(subjectContext: SubjectContext) {
        (moduleController as AnnouncementModule).openCreateAnnouncement(subjectContext)
    }

}
