/*
 * One-method contract through which callers hand the transcript module a URL to open.
 */
package com.melralor.transcript.module.interfaces

interface TranscriptModule {
    fun openInternalBrowser(url: String)
}
