package com.melralor.grades.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade

/**
 * The empty defaults let a template override only the calls it supports; the others do nothing.
 */
interface GradesTemplate {
    fun show() {}
    fun showStudentDetail(data: SubjectGrade, list: List<SubjectContext>) {}
    fun showGradeDetail(data: SubjectContext) {}
    fun showStudentList(data: Component, subjectContext: SubjectContext) {}
    fun showGradeDetailByStudent(subjectContext: SubjectContext, student: Student) {}
    fun showGradeStudentDetail(data: List<Student>, position: Int) {}
}
