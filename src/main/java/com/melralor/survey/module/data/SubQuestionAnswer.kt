/*
 * Serializable entity pairing a sub-question id with mutable answer text.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SubQuestionAnswer(
    val subQuestionId: String,
    var answer: String
) : MooEntity
