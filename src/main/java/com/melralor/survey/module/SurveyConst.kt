/*
 * Enum with one constant, surveyWidget, and no properties or methods.
 */
package com.melralor.survey.module

enum class SurveyConst {
    surveyWidget
}
