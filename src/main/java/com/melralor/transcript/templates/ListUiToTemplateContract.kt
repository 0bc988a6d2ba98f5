package com.melralor.transcript.templates

/**
 * Calls from the list screen to its template controller.
 */
interface ListUiToTemplateContract {
    fun openInternalBrowser(url: String)
}
