/*
 * Holds an optional final grade and an optional component list as a serializable MooEntity.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SubjectGradesDetailByStudent(
    val finalGrade: GradeComponent?,
    val componentList: List<Component>?,
) : MooEntity
