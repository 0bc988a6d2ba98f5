/*
 * Actions for opening a titled web URL or a raw URI string.
 */
package com.melralor.notifications.templates.list

interface ListController {
    fun openUrl(url: String, title: String)
    fun openUri(uriString: String)
}
