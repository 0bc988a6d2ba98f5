/*
 * Screen and widget ids, matched against event strings by name.
 */
package com.melralor.announcement.module

enum class Templates {
    list,
    detail,
    subjectsList,
    subjectsDetail,
    gallery,
    dashboardWidget,
    subjectsWidget,
    subjectsCreateAnnouncement
}
