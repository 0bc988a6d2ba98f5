/*
 * Holds one attendance check result as a serializable entity: request time, check-in state and
 * permission.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The kotlinx plugin generates a serializer keyed by these property names.
 */
@Serializable
data class AttendanceCheckInfoData(
    val requestTime: Int,
    val checkInStatus: Boolean,
    val isAllowed: Boolean
): MooEntity
