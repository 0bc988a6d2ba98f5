/*
 * Names three modes for showing info: background, internal browser, external browser.
 */
package com.melralor.transcript.templates.list

internal enum class InfoMode {
    BACKGROUND,
    INTERNAL_BROWSER,
    EXTERNAL_BROWSER
}
