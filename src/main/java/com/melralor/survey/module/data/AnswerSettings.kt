/*
 * Serializable MooEntity of options and sub-questions; the three Int limits default to null, so
 * serialized input may omit them.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AnswerSettings(
    val options: List<Option>,
    val maxAnswers: Int?=null,
    val minAnswers: Int?=null,
    val subQuestions: List<SubQuestion>,
    val maxLength: Int?=null
):MooEntity
