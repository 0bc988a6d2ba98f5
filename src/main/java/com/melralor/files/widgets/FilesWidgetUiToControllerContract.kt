/*
 * Calls a files widget makes on its controller: loading its files into a
 * WidgetRepositoryCommunication receiver, optionally forced, and routing detail and list clicks.
 */
package com.melralor.files.widgets

import com.melralor.files.module.data.Child
import com.melralor.files.module.interfaces.WidgetRepositoryCommunication

interface FilesWidgetUiToControllerContract {
    fun syncDashboardFilesWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
    /**
     * The empty default body means implementers that do not override it load nothing.
     */
    fun syncSubjectDashboardFilesWidget(token: String, widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {}
    fun filesDetailViaWidgetClick(data: Child)
    fun goToFilesListViaWidgetClick()
    fun filesSubjectDetailViaWidgetClick()
    fun goToFilesSubjectListViaWidgetClick()
}
