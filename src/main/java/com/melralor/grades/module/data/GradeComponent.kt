/*
 * Serializable grade entry with a title, a Grade and two optional label-value text pairs.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only isStudentList has a default, so decoded input may leave it out.
 */
@Serializable
data class GradeComponent(
    val gradeTitle: String?,
    val grade: Grade,
    var isStudentList: Boolean? = null,
    val optionalTextLabel1: String?,
    val optionalTextValue1: String?,
    val optionalTextLabel2: String?,
    val optionalTextValue2: String?
) : MooEntity
