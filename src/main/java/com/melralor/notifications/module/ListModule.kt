/*
 * Contract for showing a list and for opening a web page or URI string.
 */
package com.melralor.notifications.module

interface ListModule {
	fun showList()
	fun openWeb(url: String, title: String)
	fun openUri(uriString: String)
}
