package com.melralor.transcript.module.data.detail

import com.melralor.transcript.module.data.Program as DataProgram

/**
 * Flattens a data Program into the detail Program. mooProgramToken, name and term are lifted out
 * of programContext into top-level fields. Every other field is passed through under the same
 * name.
 */
internal fun getProgram(from: DataProgram) = Program(
        enrollmentId = from.enrollmentId,
        campusId = from.campusId,
        campusName = from.campusName,
        schoolId = from.schoolId,
        schoolName = from.schoolName,
        programId = from.programId,
        programName = from.programName,
        level = from.level,
        programCreationTerm = from.programCreationTerm,
        programCurrentTerm = from.programCurrentTerm,
        status = from.status,
        programType = from.programType,
        enrollmentTerm = from.enrollmentTerm,
        semesters = from.semesters,
        totalCredits = from.totalCredits,
        earnedCredits = from.earnedCredits,
        extracurricularCredits = from.extracurricularCredits,
        gpa = from.gpa,
        mooProgramToken = from.programContext.mooProgramToken,
        name = from.programContext.name,
        term = from.programContext.term
)
