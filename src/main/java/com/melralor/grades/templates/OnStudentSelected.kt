/*
 * Callbacks for selecting a student by list position, or for showing one student's detail
 * directly.
 */
package com.melralor.grades.templates

import com.melralor.grades.module.data.Student

interface OnStudentSelected {
    fun onStudentItemClickListener(data: List<Student>, position: Int)
    fun showStudentDetail(student: Student)
}
