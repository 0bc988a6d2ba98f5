/*
 * Describes one enrollment in a program, with its campus, school, credit and GPA values held as
 * strings, as a MooEntity that kotlinx.serialization can encode.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any field without a default is missing, programContext included; the nullable
 * term, semester, credit and GPA fields may be absent and then become null.
 */
@Serializable
data class Program(
    val enrollmentId: String,
    val campusId: String,
    val campusName: String,
    val schoolId: String,
    val schoolName: String,
    val programId: String,
    val programName: String,
    val level: String,
    val programCreationTerm: String? = null,
    val programCurrentTerm: String? = null,
    val status: String,
    val programType: String,
    val enrollmentTerm: String,
    val semesters: String? = null,
    val totalCredits: String? = null,
    val earnedCredits: String? = null,
    val extracurricularCredits: String? = null,
    val gpa: String? = null,
    val programContext: ProgramContextData
) : MooEntity
