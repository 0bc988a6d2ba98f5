/*
 * Callbacks from grade widget items: passing a selected grade, or reporting a general click.
 */
package com.melralor.grades.widgets

import com.melralor.grades.module.data.SubjectGrade

interface OnGradeWidgetClick {
    fun passGradeWidgetData(data: SubjectGrade)
    fun clickGradeWidget()

}
