/*
 * Serializable record that ties an optional grade, its list of components and an optional formula
 * string to a subject context and a program context.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * Only subjectContext is a var and can be reassigned; the other four properties stay fixed after
 * construction.
 */
@Serializable
data class SubjectGrade(
    val grade: GradeComponent?,
    var subjectContext: SubjectContext,
    val programContext: ProgramContext,
    val list: List<Component>,
    val formula: String?
) : MooEntity
