/*
 * Holds one enrollment in a program as a serializable record implementing MooEntity, with campus,
 * school, term, credit and GPA values all kept as strings.
 */
package com.melralor.transcript.module.data.detail

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be missing when decoding and then become null; every other field
 * is required, so input lacking one fails to decode.
 */
@Serializable
data class Program (
    val enrollmentId : String,
    val campusId: String,
    val campusName : String,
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
    val mooProgramToken: String,
    val name: String,
    val term: String
): MooEntity
