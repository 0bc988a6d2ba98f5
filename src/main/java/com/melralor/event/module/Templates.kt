/*
 * Template ids; the controller uses each name to look up template controllers and configuration.
 */
package com.melralor.event.module

enum class Templates {
    list,
    subjectsList,
    detail,
    subjectsDetail,
    gallery,
    dashboardWidget,
    subjectsWidget,
    subjectsCreateEvent,
}
