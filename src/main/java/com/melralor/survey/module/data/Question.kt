/*
 * Models a question as a kotlinx-serializable MooEntity in which only the answer, visibility and
 * sync flags can change after creation.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Defaulted properties may be absent from decoded input; a question decoded without them starts
 * visible and synced, with no answer.
 */
@Serializable
data class Question constructor(
    val id: String,
    val qtype:QuestionType,
    val questionStatement: String,
    val mandatory:Boolean,
    val dependency: QuestionDependency? = null,
    var answer: Answer? = null,
    val answerSettings: AnswerSettings? = null,
    var isVisible:Boolean = true,
    var isSync:Boolean = true

): MooEntity
