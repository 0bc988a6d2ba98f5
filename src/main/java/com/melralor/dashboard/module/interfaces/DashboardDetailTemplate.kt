package com.melralor.dashboard.module.interfaces

/**
 * Unlike DashboardModule.openWeb, the title here must be non-null.
 */
interface DashboardDetailTemplate {

    fun show(url: String, title: String)

}
