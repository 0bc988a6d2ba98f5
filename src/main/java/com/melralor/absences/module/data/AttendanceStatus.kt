/*
 * Holds one attendance status as four nullable strings, serializable by kotlinx.serialization and
 * typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceStatus(
    var attendanceId: String?,
    var attendanceType: String?,
    var color: String?,
    var attendanceCount: String?
) : MooEntity
