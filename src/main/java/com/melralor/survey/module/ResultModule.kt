/*
 * Offers two loads: a detail by survey id, or the survey list.
 */
package com.melralor.survey.module

interface ResultModule {
    fun loadDetail(surveyId: String)
    fun loadSurveyList()
}
