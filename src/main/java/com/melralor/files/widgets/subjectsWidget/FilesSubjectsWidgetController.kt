/*
 * Controller for the subject files widget. getWidget builds a FilesSubjectsWidget that holds this
 * controller as both its contract and its widget controller. Every load, from show or a sync call,
 * reads the token of the "subject" context entry and asks the module controller's repository for
 * that key, which answers through the passed WidgetRepositoryCommunication. Click calls are
 * forwarded unchanged to the module controller.
 */
package com.melralor.files.widgets.subjectsWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.files.module.FilesModuleController
import com.melralor.files.module.data.Child
import com.melralor.files.module.interfaces.FilesModule
import com.melralor.files.module.interfaces.FilesWidgets
import com.melralor.files.module.interfaces.WidgetRepositoryCommunication
import com.melralor.files.widgets.FilesWidgetUiToControllerContract
import com.melralor.files.widgets.subjectsWidget.ui.FilesSubjectsWidget

class FilesSubjectsWidgetController(
    configuration: TemplateConfiguration
) :
    MooWidgetController(configuration), FilesWidgets, FilesWidgetUiToControllerContract {

    private lateinit var filesSubjectWidget: FilesSubjectsWidget

    /**
     * Loads without forcing an update; with no subject context nothing is requested and the
     * receiver gets no callback. The cast throws ClassCastException if the module controller is
     * not a FilesModuleController.
     */
    override fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        val token = context?.get("subject")
        if (token != null) {
            (getModuleController() as FilesModuleController)
                .repository
                .loadFilesWidget(
                    key = token.token,
                    contract = announcementWidgetRepositoryCommunication,
                    forceUpdate = false
                )
        }
    }

    override fun getWidget(): MooWidget {
        // Each call builds a new widget and replaces the stored one.
        filesSubjectWidget = FilesSubjectsWidget(this, this)
        return filesSubjectWidget
    }

    override fun filesDetailViaWidgetClick(data: Child) {
        (getModuleController() as FilesModule).filesDetailViaWidgetClick(data)
    }

    override fun goToFilesListViaWidgetClick() {
        (getModuleController() as FilesModule).goToFilesListViaWidgetClick()
    }

    override fun filesSubjectDetailViaWidgetClick() {
        (getModuleController() as FilesModule).filesSubjectDetailViaWidgetClick()
    }

    override fun goToFilesSubjectListViaWidgetClick() {
        (getModuleController() as FilesModule).goToFilesSubjectListViaWidgetClick()
    }

    /**
     * Loads the files of the subject this widget was built for.
     */
    override fun syncDashboardFilesWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        // The empty token does no harm, because the subject method takes its key from the context,
        // not from this argument.
        syncSubjectDashboardFilesWidget("", widgetRepositoryCommunication, forceUpdate)
    }

    override fun syncSubjectDashboardFilesWidget(token: String, widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        // This local shadows the token parameter, so the key always comes from this controller's
        // subject context; a widget passing any token still loads its own subject.
        val token= context?.get("subject")
        if (token != null) {
            (getModuleController() as FilesModuleController)
                .repository
                .loadFilesWidget(
                    key = token.token,
                    contract = widgetRepositoryCommunication,
                    forceUpdate = forceUpdate
                )
        }
    }
}
