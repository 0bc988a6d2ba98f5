/*
 * Serializable MooEntity wrapping a list of answer strings, so one response can carry several
 * values.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MultiAnswer(val answer: List<String>) : MooEntity
