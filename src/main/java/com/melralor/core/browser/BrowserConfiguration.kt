/*
 * Common type for browser launch settings; type tells which kind of browser they target.
 */
package com.melralor.core.browser

import com.melralor.core.ui.components.browser.BrowserType

interface BrowserConfiguration {
    val type: BrowserType
}
