/*
 * Single-method contract to load the survey list, taking no arguments.
 */
package com.melralor.survey.module

interface PopupModule {
    fun loadSurveyList()
}
