/*
 * Holds the event strings that getMooWidget matches to choose a widget template.
 */
package com.melralor.files.module

class FilesConstants {
    companion object {
        const val files_WIDGET = "dashboardWidget"
        const val SUBJECT_WIDGET = "subjectsWidget"
    }
}
