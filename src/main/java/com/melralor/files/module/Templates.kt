/*
 * Lists the template ids whose names the controller passes to its instance lookups.
 */
package com.melralor.files.module

enum class Templates {
    list,
    internalWebView,
    dashboardWidget,
    subjectsWidget
}
