/*
 * Declares the dashboard module's services: its widget list, web pages with an optional title,
 * deep links and navigation by scheme.
 */
package com.melralor.dashboard.module.interfaces

import com.melralor.core.implementations.MooWidget

interface DashboardModule {

    fun getWidgetList(): List<MooWidget>

    fun openWeb(url: String, title: String?)

    fun openDeepLink(url: String)

    fun navigateTo(scheme: String)
}
