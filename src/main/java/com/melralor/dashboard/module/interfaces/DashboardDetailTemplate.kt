package com.melralor.dashboard.module.interfaces

/**
 * Like DashboardModule.openWeb, the title may be null.
 */
interface DashboardDetailTemplate {

    fun show(url: String, title: String?)

}
