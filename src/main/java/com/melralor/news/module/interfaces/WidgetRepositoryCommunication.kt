/*
 * The repository calls passDataToWidget with loaded news, passWidgetFailure with an error, and
 * passWidgetRetry for a retry.
 */
package com.melralor.news.module.interfaces

import com.melralor.news.module.data.Error
import com.melralor.news.module.data.NewsData

/**
 * Communication contract for Repository -> Widget
 */
interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: NewsData)

    fun passWidgetFailure(error: Error)

    fun passWidgetRetry()
}
