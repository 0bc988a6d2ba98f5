/*
 * Helpers that group SubjectGrade lists by program token and extract their subject contexts.
 */
package com.melralor.grades.module

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade

object GradesUtils {
    /**
     * groupBy keeps keys in first-appearance order, so grades with tokens A, B, A give keys A then
     * B, with A's two grades in input order.
     */
    fun grouping(list: List<SubjectGrade>) =
            list.groupBy { it.programContext.token }
    fun getSubjectContextList(gradeList: List<SubjectGrade>): List<SubjectContext> {
        // Yields one new SubjectContext per grade in the same order, duplicates kept, copying only
        // these five fields.
        return gradeList.map {
            SubjectContext(
                    token = it.subjectContext.token,
                    name = it.subjectContext.name,
                    displayCode = it.subjectContext.displayCode,
                    style = it.subjectContext.style,
                    modality = it.subjectContext.modality
            )
        }
    }
}
