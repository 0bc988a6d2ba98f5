/*
 * Passes each GradeStudentData through unchanged, giving the student-list API an identity mapping
 * for its mapper slot.
 */
package com.melralor.grades.module.data.studentList

import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.GradeStudentData

class GradeStudentListMapper : Mapper<GradeStudentData, GradeStudentData>() {
    override fun mapFrom(from: GradeStudentData): GradeStudentData {
        return from
    }
}
