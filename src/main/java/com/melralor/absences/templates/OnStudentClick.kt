package com.melralor.absences.templates

import com.melralor.absences.module.data.Student
import com.melralor.core.ui.components.filter.FilterItem

/**
 * Clicks from the session summary's student and mark-attendance rows to their fragment.
 */
interface OnStudentClick {
    fun onStudentItemClickListener(data: List<Student>, position: Int)
    fun onStudentItemClick(student: Student)
    fun onMarkAttendanceItemClick(filterItem: FilterItem, position: Int)
}
