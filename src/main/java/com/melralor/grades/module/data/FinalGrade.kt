/*
 * Holds one final grade for kotlinx serialization: a required nested Grade plus a nullable title
 * and an optional label and value text.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class FinalGrade(
    val gradeTitle: String?,
    val grade: Grade,
    val optionalTextLabel: String?,
    val optionalTextValue: String?
): MooEntity
