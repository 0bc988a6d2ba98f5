/*
 * Serializable bundle pairing one program with its summary and semester data, usable as a
 * MooEntity.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProgramData (
        val program: Program,
        val summary: Summary,
        val semesters: SemesterData
) : MooEntity
