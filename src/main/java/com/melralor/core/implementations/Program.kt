/*
 * Holds one program enrollment as a serializable record that implements MooEntity, with every
 * value kept as an optional string.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Missing keys decode as null, so partial input still loads; counts and grades such as
 * totalCredits or gpa stay text, and any arithmetic needs parsing first.
 */
@Serializable
data class Program(
    val enrollmentId: String? = null,
    val campusId: String? = null,
    val campusName: String? = null,
    val schoolId: String? = null,
    val schoolName: String? = null,
    val programId: String? = null,
    val programName: String? = null,
    val level: String? = null,
    val programCreationTerm: String? = null,
    val programCurrentTerm: String? = null,
    val status: String? = null,
    val programType: String? = null,
    val enrollmentTerm: String? = null,
    val semesters: String? = null,
    val totalCredits: String? = null,
    val earnedCredits: String? = null,
    val extracurricularCredits: String? = null,
    val gpa: String? = null,

    // Required when deserializing; the only field without a default
    val mooProgramToken: String
): MooEntity
