/*
 * Navigation requests a list screen makes: to the module, a web page, or a deeplink.
 */
package com.melralor.publicdashboard.templates.list

interface ListController {
    fun navigateToModule()
    fun openWeb(url: String, title: String)
    fun openDeeplink(url: String)
}
