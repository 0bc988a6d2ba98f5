/*
 * Serializable wrapper that carries a list of Student entries as one MooEntity.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class GradeStudentData(
    val studentList: List<Student>
) : MooEntity
