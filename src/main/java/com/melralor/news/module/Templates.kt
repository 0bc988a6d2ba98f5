/*
 * Names the templates and widgets that the controller looks up by name.
 */
package com.melralor.news.module

internal enum class Templates {
    list, detail, gallery, dashboardWidget, subjectWidget
}
