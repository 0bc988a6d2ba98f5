/*
 * Callbacks for an announcement widget click: open one announcement's detail, or the announcement
 * list.
 */
package com.melralor.announcement.widgets

import com.melralor.announcement.module.data.AnnouncementList

interface AnnouncementWidgetClick {
    fun announcementDetailViaWidgetClick(data: AnnouncementList)
    fun goToAnnouncementListViaWidgetClick()
}
