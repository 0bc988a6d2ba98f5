/*
 * Calls the widget view uses to hand taps on to its controller.
 */
package com.melralor.survey.widgets

import com.melralor.survey.module.data.Survey

interface SurveyWidgetUiToControllerContract {
    fun passSurveyWidgetData(survey: Survey)
    fun clickSurveyWidget()
}
