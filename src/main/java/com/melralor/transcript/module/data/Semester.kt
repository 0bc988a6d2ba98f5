/*
 * Serializable record of one semester: its label, an optional subtitle, and its subjects.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Semester(
    val semester: String,
    val semesterSubtitle: String?,
    val subjects: List<Subject>
) : MooEntity
