package com.melralor.absences.templates

import com.melralor.absences.module.data.Student

/**
 * A student picked in the session summary, from its fragment to the template controller.
 */
interface AttendanceStudentListUiToTemplateContract {
    fun selectedStudent(data: List<Student>, position: Int)
}
