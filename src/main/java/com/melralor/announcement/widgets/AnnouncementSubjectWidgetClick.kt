/*
 * Callbacks a subject announcement widget uses to open one announcement or the list; createdEvent
 * defaults to doing nothing.
 */
package com.melralor.announcement.widgets

import com.melralor.announcement.module.data.AnnouncementList

interface AnnouncementSubjectWidgetClick {
    fun announcementDetailViaSubjectWidgetClick(data: AnnouncementList)
    fun goToAnnouncementListViaSubjectWidgetClick()
    fun createdEvent() {}
}
