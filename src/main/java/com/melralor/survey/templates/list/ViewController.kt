/*
 * Lets list screens ask their controller to open a survey by id.
 */
package com.melralor.survey.templates.list

interface ViewController {
    fun loadSurvey(surveyId: String)
}
