/*
 * Three survey states: being answered, not yet answered and answered.
 */
package com.melralor.survey.module.data

enum class SurveyStatus {
    answering,
    notAnswered,
    answered
}
