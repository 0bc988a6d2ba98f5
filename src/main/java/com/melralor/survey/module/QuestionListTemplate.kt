/*
 * Contract to show a given Survey; implementers supply all the display logic.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.Survey

interface QuestionListTemplate {
    fun show(survey: Survey)
}
