package com.melralor.grades.module.data.gradesByStudentList

import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradeStudentData

/**
 * Module: Grades
 *
 * Mapper for list of student and final grade.
 */
class SubjectsGradesStudentListMapper : Mapper<SubjectGradeStudentData, SubjectGradeStudentData>() {
    /**
     * Identity mapping that returns the same instance it receives.
     */
    override fun mapFrom(from: SubjectGradeStudentData): SubjectGradeStudentData {
        return from
    }
}
