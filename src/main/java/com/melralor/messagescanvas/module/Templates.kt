/*
 * Template and widget ids; each entry's name is its controller lookup key.
 */
package com.melralor.messagescanvas.module

enum class Templates {
    list,
    detail,
    subjectsList,
    composeDetail,
    dashboardWidget
}
