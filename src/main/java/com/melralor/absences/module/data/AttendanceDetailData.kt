/*
 * Carries a subject's attendance details, meaning its context, optional alert and statistics,
 * attendance entries, program context and check-in flags, as one serializable MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * Only attendanceAlert defaults to null, so callers must pass every other field, including the
 * nullable statistics, QR and location flags.
 */
@Serializable
data class AttendanceDetailData(
    val subjectContext: SubjectContext,
    val attendanceAlert: AttendanceAlert? = null,
    val statistics: StatisticsDetail?,
    val attendanceList: List<AttendanceItem>,
    val programContext: ProgramContext,
    val isCheckInAllowed: Boolean,
    val isAllowedQR: Boolean?,
    val isAllowedLocation: Boolean?,
): MooEntity
