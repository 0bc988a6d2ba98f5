/*
 * Serializable condition pairing another question's id with a comparator string and an integer
 * value.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class QuestionDependency(
    val questionId: String,
    val comparator: String,
    val value: Int
) : MooEntity
