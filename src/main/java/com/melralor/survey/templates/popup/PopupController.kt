/*
 * Lets the popup dialog ask its template controller to load the survey list.
 */
package com.melralor.survey.templates.popup

internal interface PopupController {
    fun loadSurveyList()
}
