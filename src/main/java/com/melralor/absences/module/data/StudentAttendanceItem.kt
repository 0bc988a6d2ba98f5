/*
 * Serializable pair of a status string and a token, used as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class StudentAttendanceItem(
    var status: String,
    var token: String) : MooEntity
