package com.melralor.dashboard.template

/**
 * DashboardTemplateController forwards both calls to its module controller as DashboardModule.
 */
interface DashboardController {
    fun openWeb(url: String, title: String?)
    fun openDeepLink(url: String)
}
