package com.melralor.news.module.interfaces

/**
 * NewsWidgets interface to display the news dashboard widget
 */
interface NewsWidgets {
    /**
     * Implementations get the contract through which the Repository delivers widget data, retries
     * and failures.
     */
    fun show(newsWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
