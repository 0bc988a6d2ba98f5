/*
 * Serializable check-in result: a required status string, plus a message and an error list that
 * may each be null.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceCheckInInfoData(
    val status: String,
    val message: String?,
    val error: List<ErrorItem>?
) : MooEntity
