/*
 * Serializable attendance result for one student, with an alert that may be null, summary
 * statistics and the list of attendance items.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceByStudentInfoData(
    val alert: AttendanceAlert?,
    val statistics: StatisticsDetail,
    val list: List<AttendanceItem>
) : MooEntity
