/*
 * Calls a widget UI makes on its controller. They sync dashboard or subject-dashboard announcement
 * data through a WidgetRepositoryCommunication, with a forceUpdate flag, and open announcement
 * details or lists.
 */
package com.melralor.announcement.widgets

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.core.implementations.context.SubjectContext

interface AnnouncementWidgetUiToControllerContract {
    fun syncDashboardAnnouncementWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
    /**
     * The empty default body lets implementers omit this method; createdEvent works the same way.
     */
    fun syncSubjectDashboardAnnouncementWidget(token: String, widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {}
    fun announcementDetailViaWidgetClick(data: AnnouncementList)
    fun goToAnnouncementListViaWidgetClick()
    fun goToAnnouncementSubjectListViaWidgetClick()
    fun announcementSubjectDetailViaWidgetClick(data: AnnouncementList)
    fun createdEvent(subjectContext: SubjectContext) {}
}
