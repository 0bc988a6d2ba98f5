/*
 * Template identifiers whose names the module controller compares against incoming template
 * strings.
 */
package com.melralor.myservices.module

enum class Templates {
    list,
    internalWebView,
    dashboardWidget
}
