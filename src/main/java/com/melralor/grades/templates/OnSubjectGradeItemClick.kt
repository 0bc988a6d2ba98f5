/*
 * Single callback that passes a clicked SubjectGrade item on to its listener.
 */
package com.melralor.grades.templates

import com.melralor.grades.module.data.SubjectGrade

interface OnSubjectGradeItemClick {
    fun onGradeItemClickListener(subjectGrade: SubjectGrade)
}
