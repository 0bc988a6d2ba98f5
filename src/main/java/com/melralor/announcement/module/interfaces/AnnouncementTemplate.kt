package com.melralor.announcement.module.interfaces

import com.melralor.announcement.module.data.AnnouncementContext
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Gallery
import com.melralor.core.implementations.context.SubjectContext

/**
 * Announcement template for scene navigation. Each member is a no-op by default; every template
 * controller overrides the ones it shows.
 */
interface AnnouncementTemplate {
    /**
     * Show the announcement list with the given group block type
     */
    fun show(data: String) {
    }

    /**
     * Show the announcement list of a subject
     */
    fun show(subjectContext: SubjectContext, data: String, isAnnouncementCreated: Boolean) {
    }

    /**
     * Show the detail of an announcement
     */
    fun show(data: AnnouncementList, isWidgetClicked: Boolean) {
    }

    /**
     * Show the gallery at the given position
     */
    fun show(position: Int, gallery: List<Gallery>, title: String) {
    }

    /**
     * Show the detail of an announcement loaded by its context (deep link)
     */
    fun showDetail(announcementContext: AnnouncementContext) {
    }

    /**
     * Show the detail of a subject announcement
     */
    fun showSubjectDetail(data: AnnouncementList) {
    }

    /**
     * Show the detail of a subject announcement
     * [isWidgetClicked] is true when navigating from the widget
     */
    fun showSubjectDetail(data: AnnouncementList, isWidgetClicked: Boolean) {
    }

    /**
     * Show the create announcement form of a subject
     */
    fun openCreateAnnouncement(subjectContext: SubjectContext) {
    }
}
