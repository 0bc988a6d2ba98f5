package com.melralor.transcript.templates

import com.melralor.transcript.module.data.Info

/**
 * Calls from the list rows to the list screen.
 */
interface TranscripContract {
    fun goToSummary()
    fun openMoreInfo(info: Info)
}
