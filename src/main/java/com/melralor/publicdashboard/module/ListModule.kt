/*
 * Declares the callbacks a list screen uses to fetch widgets, open deeplinks or web pages, and
 * move on to the next module.
 */
package com.melralor.publicdashboard.module

import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooWidget

interface ListModule {
    fun getWidget(event: MooEvent): MooWidget?
    fun openDeeplink(url: String)
    fun openWeb(url:String, title: String)
    fun navigateToModule(context: MooContext?)
}
