/*
 * Nine constants whose names keep their exact spelling, which name and valueOf match
 * case-sensitively.
 */
package com.melralor.survey.module.data

/**
 * Kinds of survey question.
 */

enum class QuestionType {
    singlechoice,
    multichoice,
    essay,
    rating,
    starRating,
    customRating,
    description,
    singleMatrix,
    multiMatrix
}
