/*
 * Declares a controller hook with an empty default body.
 */
package com.melralor.absences.widgets

interface AbsencesWidgetUiToControllerContract {

    fun absencesSubjectDetailViaWidgetClick(){

    }
}
