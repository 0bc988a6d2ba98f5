/*
 * Callbacks fired when a survey item or the whole widget is tapped.
 */
package com.melralor.survey.widgets

import com.melralor.survey.module.data.Survey

interface OnSurveyWidgetClick {
    fun onItemClick(item: Survey)
    fun clickSurveyWidget()
}
