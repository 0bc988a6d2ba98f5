package com.melralor.absences.module.interfaces

import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.Student
import com.melralor.core.implementations.context.SubjectContext

/**
 * The empty defaults let a template override only the calls it supports; the others do nothing.
 */
interface AbsencesTemplate {
    fun show() {}
    fun show(subjectContext: SubjectContext) {}
    fun showSessionSummary(subjectContext: SubjectContext, sessionInfo: SessionItem?) {}
    fun showSessionSummary(subjectContext: SubjectContext, sessionItem: SessionItem, isAllowedLocation: Boolean?, isAllowedQR: Boolean?) {}
    fun showAttendanceStudentDetail(data: List<Student>, position: Int) {}
}
