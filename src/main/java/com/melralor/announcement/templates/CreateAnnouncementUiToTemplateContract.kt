package com.melralor.announcement.templates

interface CreateAnnouncementUiToTemplateContract {
    /**
     * Called once an announcement has been created, to go back to the subject announcement list.
     */
    fun onAnnouncementCreated(isAnnouncementCreated: Boolean)
}
