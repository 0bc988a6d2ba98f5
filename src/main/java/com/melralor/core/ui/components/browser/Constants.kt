package com.melralor.core.ui.components.browser

/**
 * Holds one module-internal constant named for the SSO browser package.
 */
object Constants {
    internal const val SSO_BROWSER_PACKAGE = "appSsoBrowser"
}
