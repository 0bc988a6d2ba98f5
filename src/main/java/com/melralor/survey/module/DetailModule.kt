/*
 * Contract for loading either a survey's result or its question list.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.Survey

interface DetailModule {
    fun loadResult(survey: Survey)
    fun loadQuestionList(survey: Survey)
}
