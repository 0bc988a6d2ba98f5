/*
 * Callbacks for a subject grade widget: a generic click, or a click carrying a grade.
 */
package com.melralor.grades.widgets

import com.melralor.grades.module.data.SubjectGrade

interface OnSubjectGradeWidgetClick {
    fun clickGenericGradeWidget()
    fun clickSubjectGradeWidget(data: SubjectGrade)
}
