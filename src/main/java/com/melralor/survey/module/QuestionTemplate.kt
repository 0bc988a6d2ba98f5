/*
 * Shows a survey at a position, matching loadQuestion's arguments in QuestionListModule.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.Survey

interface QuestionTemplate {
    fun show(survey: Survey, position: Int)
}
