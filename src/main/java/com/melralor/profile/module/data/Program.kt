/*
 * Holds one enrollment's program record (campus, school, program, terms, credits, GPA, status) as
 * a serializable value type that implements MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails with a SerializationException when a non-null field
 * is missing; credits, semesters and gpa are kept as strings and are not parsed here.
 */
@Serializable
data class Program(
    val enrollmentId: String,
    val campusId: String,
    val campusName: String,
    val schoolId: String,
    val schoolName: String?,
    val programId: String,
    val programName: String,
    val level: String?,
    val programCreationTerm: String?,
    val programCurrentTerm: String?,
    val status: String?,
    val programType: String,
    val enrollmentTerm: String,
    val semesters: String,
    val totalCredits: String?,
    val earnedCredits: String?,
    val extracurricularCredits: String?,
    val gpa: String,
    val modality: String?,
    val mooProgramToken: String
) : MooEntity
