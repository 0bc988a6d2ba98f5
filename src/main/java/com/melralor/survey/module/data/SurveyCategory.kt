/*
 * Serializable entity holding a survey category's id and name.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SurveyCategory(
    val id: String,
    val name: String
) : MooEntity
