/*
 * Shows a survey by id; showDetail has an empty default body.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.SurveyContext

interface DetailTemplate {
    fun show(surveyId: String)
    fun showDetail(surveyContext: SurveyContext) {}
}
