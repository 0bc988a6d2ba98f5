/*
 * Serializable record combining a subject context, a student list and required detailed statistics
 * with an optional attendance alert, typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceByStudentData(
    val subjectContext: SubjectContext,
    val alert: AttendanceAlert?,
    val studentList: List<Student>,
    val statistics: StatisticsDetail
): MooEntity
