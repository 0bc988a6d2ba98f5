/*
 * Pairs two non-null strings, value and color, as a serializable MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceStudent(
    val value: String,
    val color: String
): MooEntity
