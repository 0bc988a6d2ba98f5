/*
 * Lets the question screen ask its controller to return to the survey list.
 */
package com.melralor.survey.templates.question

internal interface ViewController {
    fun goToList()
}
