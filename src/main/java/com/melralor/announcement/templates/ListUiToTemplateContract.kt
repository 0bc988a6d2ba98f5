package com.melralor.announcement.templates

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.core.implementations.context.SubjectContext

interface ListUiToTemplateContract {

    /**
     * The empty default body lets implementers ignore announcement selection without overriding it.
     */
    fun selectedAnnouncement(data: AnnouncementList) {}

    fun openCreateAnnouncement(subjectContext: SubjectContext)

    fun goToSubject(subjectContext: SubjectContext) {}
}
