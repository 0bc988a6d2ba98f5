/*
 * Serializable student record in which name and studentToken are required, and attendanceStatus is
 * the only field that can change after construction.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Student (
    val email: String?,
    val attendance: AttendanceStudent?,
    val image: String?,
    val name: String,
    val studentToken: String,
    var attendanceStatus: AttendanceStatus?
): MooEntity
