/*
 * Ties an Answer to its question id and QuestionType in one serializable MooEntity.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class NewAnswer(val questionId: String, val qType: QuestionType, val answer: Answer) : MooEntity
