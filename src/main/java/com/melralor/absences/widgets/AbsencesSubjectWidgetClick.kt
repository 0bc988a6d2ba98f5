/*
 * Declares a callback that a widget item click reaches.
 */
package com.melralor.absences.widgets

interface AbsencesSubjectWidgetClick {

    fun absencesDetailViaSubjectWidgetClick()
}
