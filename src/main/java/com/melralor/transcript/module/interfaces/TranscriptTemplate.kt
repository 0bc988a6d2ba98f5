/*
 * Transcript template calls; each empty default does nothing unless a template overrides it.
 */
package com.melralor.transcript.module.interfaces

import com.melralor.transcript.module.data.Program

interface TranscriptTemplate {
    fun show() {}
    fun show(program: Program?) {}
    fun show(url: String) {}
}
