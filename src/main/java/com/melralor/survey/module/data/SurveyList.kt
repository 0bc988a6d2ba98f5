/*
 * Serializable entity carrying the surveys with their categories; neither list has a default, so
 * both are required.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SurveyList(
    val list: List<Survey>,
    val categories: List<SurveyCategory>
): MooEntity
