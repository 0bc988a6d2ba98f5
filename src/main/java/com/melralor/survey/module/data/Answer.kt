/*
 * Serializable answer entity; answer takes a value of any type through contextual serialization,
 * and both list fields default to empty.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.ContextualSerialization
import kotlinx.serialization.Serializable

@Serializable
data class Answer(
    val timestamp: Int,

    @ContextualSerialization
    var answer: Any? = null,

    val multiAnswer: List<String> = arrayListOf(),
    val multiQuestionAnswer: List<SubQuestionAnswer> = arrayListOf()
) : MooEntity
