/*
 * Two widget callbacks: one carrying a chosen survey, the other a plain click.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.Survey

interface SurveyWidgetModule {

    fun passSurveyWidgetData(survey: Survey)

    fun clickSurveyWidget()

}
