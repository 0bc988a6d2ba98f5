package com.melralor.announcement.module.interfaces

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Gallery
import com.melralor.core.implementations.context.SubjectContext

/**
 * Announcement module interface: navigation requests from templates and widgets. Each member is a
 * no-op by default.
 */
interface AnnouncementModule {
    /**
     * Opens the gallery at the given position
     */
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String) {
    }

    /**
     * Navigates to the announcement detail scene
     */
    fun loadDetail(announcement: AnnouncementList) {
    }

    /**
     * Navigates to the subject announcement detail scene
     */
    fun loadSubjectDetail(announcement: AnnouncementList) {
    }

    /**
     * Navigates to the create announcement scene of the subject
     */
    fun openCreateAnnouncement(subjectContext: SubjectContext) {
    }

    /**
     * Navigates back to the subject announcement list, refreshed when an announcement was created
     */
    fun loadSubjectAnnouncementList(isAnnouncementCreated: Boolean) {
    }

    /**
     * Navigates from the dashboard widget to the announcement list scene
     */
    fun goToAnnouncementListViaWidgetClick() {
    }

    /**
     * Navigates from the dashboard widget to the announcement detail scene
     */
    fun announcementDetailViaWidgetClick(data: AnnouncementList) {
    }

    /**
     * Navigates from the subject widget to the subject announcement list scene
     */
    fun goToAnnouncementSubjectListViaWidgetClick() {
    }

    /**
     * Navigates from the subject widget to the subject announcement detail scene
     */
    fun announcementSubjectDetailViaWidgetClick(data: AnnouncementList) {
    }
}
