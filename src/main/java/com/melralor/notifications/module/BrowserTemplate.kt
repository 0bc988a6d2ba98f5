/*
 * Contract for a template that displays a web page from a URL and title.
 */
package com.melralor.notifications.module

interface BrowserTemplate {
    fun show(url: String, title: String)
}
