/*
 * Declares the callback a view uses to load one survey question.
 */
package com.melralor.survey.templates.questionList

import com.melralor.survey.module.data.Survey

interface ViewController {
    fun loadQuestion(survey: Survey, position: Int)
}
