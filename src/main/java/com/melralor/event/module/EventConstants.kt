/*
 * Event strings that getMooWidget matches to choose which widget to build.
 */
package com.melralor.event.module

class EventConstants {
    companion object {
        const val EVENT_WIDGET = "dashboardWidget"
        const val SUBJECT_WIDGET = "subjectsWidget"
    }
}
