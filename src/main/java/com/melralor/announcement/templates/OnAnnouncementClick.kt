package com.melralor.announcement.templates

import com.melralor.announcement.module.data.AnnouncementList

/**
 * No default body, so every implementer must handle an item click.
 */
interface OnAnnouncementClick {
    fun onAnnouncementItemClickListener(data: AnnouncementList)
}
