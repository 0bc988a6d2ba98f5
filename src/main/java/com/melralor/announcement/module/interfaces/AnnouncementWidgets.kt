package com.melralor.announcement.module.interfaces

/**
 * AnnouncementWidgets interface to display announcement widgets (dashboard and subject)
 */
interface AnnouncementWidgets {
    /**
     * Implementations get the contract through which the Repository delivers widget data, retries
     * and failures.
     */
    fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
