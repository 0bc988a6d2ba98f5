/*
 * Serializable wrapper around a reassignable list of SubjectGrade entries.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SubjectGradeList(
    var list: List<SubjectGrade>
) : MooEntity
