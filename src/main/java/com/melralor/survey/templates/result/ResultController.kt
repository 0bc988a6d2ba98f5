/*
 * Declares the navigation calls that the result screen makes on its template controller.
 */
package com.melralor.survey.templates.result

interface ResultController {
    fun goToDetail(surveyId: String)

    fun goToSubjectList()
}
