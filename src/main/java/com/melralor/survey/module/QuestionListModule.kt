/*
 * Contract to load one question from a survey at an integer position.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.Survey

interface QuestionListModule {
    fun loadQuestion(survey: Survey, position: Int)
}
