/*
 * Single callback that reports which student in a list was selected, by position.
 */
package com.melralor.grades.templates

import com.melralor.grades.module.data.Student

interface GradeStudentListUiToTemplateContract {
  fun selectedStudent(data: List<Student>, position: Int)
}
