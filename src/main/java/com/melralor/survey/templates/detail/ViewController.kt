/*
 * Actions a detail view asks its controller for: loading questions or a result.
 */
package com.melralor.survey.templates.detail

import com.melralor.survey.module.data.Survey

interface ViewController {
    fun loadQuestionList(survey: Survey)
    fun loadResult(survey: Survey)
}
