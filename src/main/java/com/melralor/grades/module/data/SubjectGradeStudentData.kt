/*
 * Serializable record pairing a nullable final grade with a non-null list of students, typed as a
 * MooEntity.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SubjectGradeStudentData(
    val finalGrade:FinalGrade?,
    val studentList:List<Student>
) : MooEntity
