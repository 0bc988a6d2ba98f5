/*
 * Callbacks for a student list: selecting by list and position, publishing a grade value given as
 * a string, and clicking a student's grade.
 */
package com.melralor.grades.templates

import com.melralor.grades.module.data.Student

interface OnStudentClick {
    fun onStudentItemClickListener(data: List<Student>, position: Int)
    fun onClickPublishGrade(student: Student, gradeValue: String)
    fun onGradeClick(student: Student)
}
